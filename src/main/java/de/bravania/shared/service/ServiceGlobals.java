package de.bravania.shared.service;

/**
 * Wurzel aller Konfigurationsparameter-Schnittstellen der Services.
 */
public interface ServiceGlobals {

	/**
	 * Schlüssel, mit dem verschlüsselte Werte der Service-Konfigurationen (Passwörter) abgelegt werden
	 */
	public static final char[] PSK = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };
}
