package de.pridanex.core.service.manufacturer.hyundai.wa;

/**
 * Einstellungen, die einer dealerId zugeordnet sind: Firma, interner Hersteller-Code und Bereich
 * für den Stundensatz
 */
public class WAConfiguration {

	private int firma;
	private String herstellerCode;
	private int bereichStundensatz;

	public int getFirma() {
		return firma;
	}

	public void setFirma(int firma) {
		this.firma = firma;
	}

	public String getHerstellerCode() {
		return herstellerCode;
	}

	public void setHerstellerCode(String herstellerCode) {
		this.herstellerCode = herstellerCode;
	}

	public int getBereichStundensatz() {
		return bereichStundensatz;
	}

	public void setBereichStundensatz(int bereichStundensatz) {
		this.bereichStundensatz = bereichStundensatz;
	}
}
