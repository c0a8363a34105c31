package de.pridanex.core.utils;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Eine von Windows für den Netzwerkzugriff geöffnete Datei (Zeile der Ausgabe von "openfiles /query /v")
 */
public class OpenFile {

	private final String kennung;
	private final String zugriffDurch;
	private final String sperrungsanzahl;
	private final String oeffnungsmodus;
	private final String openFile;

	public OpenFile(String kennung, String zugriffDurch, String sperrungsanzahl, String oeffnungsmodus, String openFile) {
		this.kennung = kennung;
		this.zugriffDurch = zugriffDurch;
		this.sperrungsanzahl = sperrungsanzahl;
		this.oeffnungsmodus = oeffnungsmodus;
		this.openFile = openFile;
	}

	/** Die ID, mit der die Datei über "openfiles /Disconnect /ID" geschlossen werden kann */
	public String getKennung() {
		return kennung;
	}

	/** Der Benutzer, der die Datei geöffnet hat */
	public String getZugriffDurch() {
		return zugriffDurch;
	}

	public String getSperrungsanzahl() {
		return sperrungsanzahl;
	}

	public String getOeffnungsmodus() {
		return oeffnungsmodus;
	}

	/** Der Pfad der geöffneten Datei */
	public String getOpenFile() {
		return openFile;
	}

	public Path getPath() {
		return Paths.get(openFile);
	}
}
