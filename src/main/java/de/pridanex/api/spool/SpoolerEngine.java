package de.pridanex.api.spool;

/**
 * Liefert die Spooler des Servers; je Name gibt es einen Spooler mit eigenem Verzeichnis.
 */
public interface SpoolerEngine {

	public Spooler createSpooler(String name) throws SpoolerException;

	/**
	 * @param processor wenn nicht <code>null</code>, wird er gesetzt und der Spooler gestartet
	 */
	public Spooler createSpooler(String name, SpoolerProcessor processor) throws SpoolerException;
}
