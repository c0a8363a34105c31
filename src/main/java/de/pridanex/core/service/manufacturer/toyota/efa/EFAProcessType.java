package de.pridanex.core.service.manufacturer.toyota.efa;

/**
 * Anlass eines EFA-Exports: Delta seit dem letzten Export, manuell ab einem Datum oder eine
 * manuell hochgeladene Datei.
 */
public enum EFAProcessType {
	DELTA, MANUAL_DATE, MANUAL_FILE
}
