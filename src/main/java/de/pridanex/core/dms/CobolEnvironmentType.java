package de.pridanex.core.dms;

/**
 * COBOL runtime of the DMS installation: ACUCOBOL-GT (wrun32.exe in the base path) or isCOBOL.
 */
public enum CobolEnvironmentType {
	ACUCobol,
	ISCobol;
}
