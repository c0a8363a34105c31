package de.pridanex.api.spool;

/**
 * Verarbeitet die Einträge eines Spoolers. Je Lauf wird startProcess, dann process für jeden Eintrag in
 * Reihenfolge und zuletzt (auch nach einem Fehler) finishProcess aufgerufen.
 */
public interface SpoolerProcessor {

	public void startProcess() throws ProcessingException;

	public void process(SpoolerEntity entity) throws ProcessingException;

	public void finishProcess();
}
