package de.pridanex.core.service.manufacturer.ford.ecat;

import java.io.Serializable;

/**
 * Sitzung eines eCat-Clients. Sie wird als Attribut der HTTP-Session abgelegt und verbindet die an
 * eCat gemeldete HTTP-Session-ID mit der Session-ID des DMS und der Firma des Logins.
 */
public class EcatSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int firma;

	private String dmsSessionId;

	private String httpSessionId;

	public EcatSession(int firma) {
		this.firma = firma;
	}

	public int getFirma() {
		return firma;
	}

	public String getDmsSessionId() {
		return dmsSessionId;
	}

	public void setDmsSessionId(String dmsSessionId) {
		this.dmsSessionId = dmsSessionId;
	}

	public void setHttpSessionId(String httpSessionId) {
		this.httpSessionId = httpSessionId;
	}

	@Override
	public String toString() {
		return "EcatSession [firma=" + firma + ", httpSessionId=" + httpSessionId + ", dmsSessionId=" + dmsSessionId + "]";
	}
}
