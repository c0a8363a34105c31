/*
 * Version 1 license: reads customer number, contract type, workstation limit, creation and expiry
 * from the verified properties, and measures expiry in calendar days of the system default time
 * zone.
 */
package de.bravania.shared.license;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Properties;

/**
 * Lizenz der Version 1: Kunde, Vertragstyp (1 = Pflege, 2 = Miete), Arbeitsplätze, Erstellungs- und Ablaufzeitpunkt.
 */
public class LicenseV1 extends AbstractLicense {

	private final int issuedTo_customerNumber;
	private final int contractType;
	private final int maxConcurrentWorkstations;
	private final Date generatedOn;
	private final Date expiresOn;

	/**
	 * super runs first and reads licenseVersion; any missing, blank or non-numeric field throws
	 * LicenseException, so no half-filled license object exists.
	 */
	LicenseV1(byte[] payload, byte[] signature, Properties data) throws LicenseException {
		super(payload, signature, data);
		this.issuedTo_customerNumber = getInt(data, "issuedTo_customerNumber");
		this.contractType = getInt(data, "contractType");
		this.maxConcurrentWorkstations = getInt(data, "maxConcurrentWorkstations");
		this.generatedOn = getDate(data, "generatedOn");
		this.expiresOn = getDate(data, "expiresOn");
	}

	public int getIssuedTo_customerNumber() {
		return issuedTo_customerNumber;
	}

	public int getContractType() {
		return contractType;
	}

	public int getMaxConcurrentWorkstations() {
		return maxConcurrentWorkstations;
	}

	/**
	 * Returns a copy, so callers cannot change the stored instant.
	 */
	public Date getGeneratedOn() {
		return new Date(generatedOn.getTime());
	}

	public Date getExpiresOn() {
		return new Date(expiresOn.getTime());
	}

	/**
	 * @return Tage von heute bis zum Ablauftag (0 = läuft heute ab, negativ = abgelaufen)
	 */
	public int getDaysUntilExpiration() {
		// The instant becomes a local day, so an expiry just before midnight UTC can fall on the
		// next day in zones ahead of UTC.
		LocalDate expiresDay = expiresOn.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		// For example, expiry tomorrow gives 1, today 0, yesterday -1.
		return (int) ChronoUnit.DAYS.between(LocalDate.now(), expiresDay);
	}

	/**
	 * @return false, sobald der Ablauftag vorbei ist
	 */
	public boolean isValid() {
		// True through the whole expiry day, false from the following day.
		return getDaysUntilExpiration() >= 0;
	}
}
