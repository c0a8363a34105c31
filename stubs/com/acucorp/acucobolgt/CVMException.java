/*
 * Stand-in for the ACUCOBOL-GT runtime (com.acucorp.acucobolgt), a host program that can't be had.
 * Error raised by the stand-in CVM; the code tells what failed (see CVM).
 */
package com.acucorp.acucobolgt;

public class CVMException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public CVMException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
