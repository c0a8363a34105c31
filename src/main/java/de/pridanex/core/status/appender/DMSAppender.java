/*
 * Reports the DMS and client versions, licence expiry date, update mode, last install date, and
 * per-company status fetched through the Cobol proxy, for the continuous interval only. A failed
 * version or licence lookup drops the whole block by returning null. A failure for one company
 * only skips that company.
 */
package de.pridanex.core.status.appender;

import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.license.LicenseException;
import de.pridanex.api.status.StatusAppender;
import de.pridanex.core.ServerContext;
import de.pridanex.core.utils.DateUtils;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.javatuples.Pair;
import org.json.JSONObject;

public class DMSAppender implements StatusAppender{

	private static final Logger logger = Logger.getLogger(DMSAppender.class);
	private ServerContext context;
	
	
	public DMSAppender(ServerContext context) {
		this.context = context;
	}

	@Override
	public String getName() { return "dms"; }

	@Override
	public JSONObject pullStatus(Interval interval) {
		if(interval != Interval.Continuous){
			return null;
		}
		try {
			JSONObject data = new JSONObject();
			data.put("dms.version", context.getDmsEngine().getDmsVersion());
			data.put("client.version", context.getDmsEngine().getClientVersion());

			data.put("license.valid.until", DateUtils.createDateFormat_dd_MM_yyyy().format(context.getLicenseEngine().getExpiresOn()));

			// Disabled takes precedence over automatic install; with neither flag set, the mode is
			// manual.
			if(context.getServerConfig().getBoolean("dmsupdater.disabled")){
				data.put("update.mode", "disabled");
			} else if (context.getServerConfig().getBoolean("updater.autoinstall")){
				data.put("update.mode", "automatic");
			} else {
				data.put("update.mode", "manual");
			}
			data.put("update.lastinstall", context.getServerProperties().getString("dmsupdater.last.installed.date"));
			
			JSONObject dms_status = new JSONObject();
			data.put("dms_status", dms_status);
			
			// Jede Firma befragen
			for(Firma firma :context.getDmsEngine().getDmsDAO().getFirmen()){
				try{
					// Status is keyed by the company number as a string. Only the JSON half of the
					// pair is sent, and a null result leaves the company out.
					Pair<JSONObject, String> firmenDaten = context.getCobolEngine().getCobolProxy().getStatusData(firma.getFirmenNr());
					if( firmenDaten != null){
						dms_status.put("" + firma.getFirmenNr(), firmenDaten.getValue0());
					}
				} catch (Exception e) {
					// Any exception, checked or not, is caught per company, so the remaining
					// companies are still queried; the stack trace is logged only at debug level.
					logger.warn("Fehler bei der Abfrage von Firma " + firma.getFirmenNr() + " für die Statusmeldung: " + e.getLocalizedMessage());
					logger.debug(e.getMessage(), e);
				} 
			} // for alle Firmen
			
			return data;
		} catch (IOException e) {
			logger.error("Fehler beim ermitteln der DMS-Versionen. Es werden keine DMS-Daten übermittelt", e);
			return null;
		} catch (LicenseException e) {
			logger.error("Fehler beim ermitteln der Lizenz-Information. Es werden keine DMS-Daten übermittelt", e);
			return null;
		}
	}

}
