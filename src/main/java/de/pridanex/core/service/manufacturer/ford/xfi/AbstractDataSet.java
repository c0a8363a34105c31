package de.pridanex.core.service.manufacturer.ford.xfi;

/**
 * Basis der DMS-Datensätze der XFI-Schnittstellen. Jede Zeile einer DMS-Datei beginnt mit ihrer
 * Satzart, gefolgt von den durch <code>|</code> getrennten Feldern.
 */
public abstract class AbstractDataSet {

	/**
	 * Liefert die Satzart einer Zeile, also den Text vor dem ersten <code>|</code> (bzw. die ganze
	 * Zeile, falls sie keinen enthält). Aus <code>"VIN|WF0..."</code> wird <code>"VIN"</code>.
	 *
	 * @return die Satzart oder <code>null</code>, falls keine Zeile übergeben wurde
	 */
	public static String getSatzart(String line) {
		if (line == null) {
			return null;
		}
		int index = line.indexOf('|');
		return index < 0 ? line : line.substring(0, index);
	}
}
