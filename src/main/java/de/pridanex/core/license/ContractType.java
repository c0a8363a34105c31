package de.pridanex.core.license;

/**
 * Vertragstyp der Lizenz (1 = Pflege, sonst Miete)
 */
public enum ContractType {
	MAINTENANCE, LEASING
}
