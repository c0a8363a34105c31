package de.pridanex.api.spool;

import java.util.Date;

/**
 * Ein Eintrag im Spooler
 */
public interface SpoolerEntity {

	/**
	 * @return das eingereihte Objekt
	 */
	public Object getData();

	public Date getEnqueueDate();
}
