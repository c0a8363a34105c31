package de.pridanex.core.dms.cobol;

/**
 * COBOL file status values stored as short. Only three codes are named here.
 */
public interface FileStatusCodes {

	/**
	 * Status Code 10 -> Ende der Datei (End of File)
	 */
	short END_OF_FILE = 10;

	/**
	 * Status Code 23 -> Datensatz nicht gefunden (Read Record not found)
	 */
	short RECORD_NOT_FOUND = 23;

	/**
	 * Status Code 35 -> Datei nicht gefunden (File not found)
	 */
	short FILE_NOT_FOUND = 35;

}
