package de.pridanex.core.update.dms;

import de.pridanex.services.dmsupdates.types.DMSUpdate;

import java.util.Date;
import java.util.List;

/**
 * Verfügbare DMS-Updates in der Reihenfolge, in der sie eingespielt werden
 */
public class DMSUpdateCheckResult {

	/** Zeitpunkt der Prüfung */
	private final Date date = new Date();
	private List<DMSUpdate> updates;

	public Date getDate() {
		return date;
	}

	public List<DMSUpdate> getUpdates() {
		return updates;
	}

	public void setUpdates(List<DMSUpdate> updates) {
		this.updates = updates;
	}
}
