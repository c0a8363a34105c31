package de.pridanex.api.spool;

/**
 * Verwaltungsdaten eines Spoolers
 */
public interface MetaData {

	public String getSpoolerName();
}
