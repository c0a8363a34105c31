/*
 * Combines the server check result and the DMS check result, either of which may be null. Every
 * query first rebuilds a flat list of update dates from both, so the answers always reflect the
 * current setters.
 */
package de.pridanex.core.update;

import de.pridanex.core.update.dms.DMSUpdateCheckResult;
import de.pridanex.core.update.server.ServerUpdateCheckResult;
import de.pridanex.services.dmsserverupdates.types.Service;
import de.pridanex.services.dmsupdates.types.DMSUpdate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Zusammengefasstes Ergebnis der Prüfung auf Server- und DMS-Updates
 */
public class CheckUpdatesResult {

	private ServerUpdateCheckResult serverUpdateCheckResult;
	private DMSUpdateCheckResult dmsUpdateCheckResult;

	public ServerUpdateCheckResult getServerUpdateCheckResult() {
		return serverUpdateCheckResult;
	}

	public void setServerUpdateCheckResult(ServerUpdateCheckResult serverUpdateCheckResult) {
		this.serverUpdateCheckResult = serverUpdateCheckResult;
	}

	public DMSUpdateCheckResult getDmsUpdateCheckResult() {
		return dmsUpdateCheckResult;
	}

	public void setDmsUpdateCheckResult(DMSUpdateCheckResult dmsUpdateCheckResult) {
		this.dmsUpdateCheckResult = dmsUpdateCheckResult;
	}

	public boolean hasUpdates() {
		// True as soon as any update is present, even if all its dates are null.
		return !getUpdateDates().isEmpty();
	}

	/**
	 * @return Datum des jüngsten Updates oder <code>null</code>
	 */
	public Date getDateOfNewestUpdate() {
		Date newest = null;
		for (Date date : getUpdateDates()) {
			// Null dates are skipped; for dates null, d2, d1 with d1 < d2, newest becomes d2 and
			// stays there.
			if (date != null && (newest == null || date.after(newest)))
				newest = date;
		}
		return newest;
	}

	/**
	 * @return Datum des ältesten Updates oder <code>null</code>
	 */
	public Date getDateOfOldestUpdate() {
		Date oldest = null;
		for (Date date : getUpdateDates()) {
			// Mirrors the newest search with before(); it returns null when the list is empty or
			// holds only null dates.
			if (date != null && (oldest == null || date.before(oldest)))
				oldest = date;
		}
		return oldest;
	}

	/**
	 * Ein Eintrag je verfügbarem Update (Datum ggf. <code>null</code>)
	 */
	private List<Date> getUpdateDates() {
		// Core, api, java and client each add one entry only when present, then each service adds
		// one, then each DMS update.
		List<Date> dates = new ArrayList<>();
		if (serverUpdateCheckResult != null) {
			if (serverUpdateCheckResult.getCore() != null)
				dates.add(serverUpdateCheckResult.getCore().getDate());
			if (serverUpdateCheckResult.getApi() != null)
				dates.add(serverUpdateCheckResult.getApi().getDate());
			if (serverUpdateCheckResult.getJava() != null)
				dates.add(serverUpdateCheckResult.getJava().getDate());
			if (serverUpdateCheckResult.getClient() != null)
				dates.add(serverUpdateCheckResult.getClient().getDate());
			// No null check is needed here, because ServerUpdateCheckResult creates this list as a
			// final, empty list.
			for (Service service : serverUpdateCheckResult.getUpdateServices())
				dates.add(service.getDate());
		}
		// The DMS list is only set through setUpdates and can still be null, so it is checked.
		if (dmsUpdateCheckResult != null && dmsUpdateCheckResult.getUpdates() != null) {
			for (DMSUpdate update : dmsUpdateCheckResult.getUpdates())
				dates.add(update.getDate());
		}
		return dates;
	}
}
