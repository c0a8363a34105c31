package de.bravania.shared.db;

/**
 * Ein fortlaufender Zähler in der Datenbank
 */
public interface Sequencer {

	/**
	 * Liefert den nächsten Wert der Sequenz
	 */
	public int nextSequence();
}
