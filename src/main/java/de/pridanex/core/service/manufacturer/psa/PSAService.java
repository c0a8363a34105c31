/*
 * Runs the PSA interface package as a service that owns two sub-services, an EDMSContext and a
 * SpeederContext, and passes start, shutdown and configuration changes on to both. initialize()
 * must run first, because it creates both contexts. Before that, if the plugin
 * "de.pridanex.plugin.psa" is still installed, it may copy that plugin's EDMS and Speeder settings
 * into this service's per-company configuration. It then marks the plugin for uninstall and asks
 * the server to reboot. That migration sets a flag after which start() and shutdown() do nothing,
 * so the sub-services stay idle until the reboot.
 */
package de.pridanex.core.service.manufacturer.psa;

import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.plugin.PluginContext;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.dms.DMSRuntimeException;
import de.pridanex.core.plugin.PluginInformation;
import de.pridanex.core.service.AbstractService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.psa.edms.EDMSContext;
import de.pridanex.core.service.manufacturer.psa.speeder.SpeederContext;
import de.fernausoft.commons.JSONUtils;
import de.fernausoft.commons.Utils;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;
import de.bravania.shared.service.manufacturer.psa.ConfigurationParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bundles the EDMS and Speeder sub-services and, at initialization, takes over settings from the
 * old plugin "de.pridanex.plugin.psa" if it is still installed.
 */
public class PSAService extends AbstractService implements ConfigurationParameter {

	/** Logger */
	private static Logger logger = Logger.getLogger(PSAService.class);
	public static final String SEQUENCER_NAME_SPEEDER = "psa.speeder";

	/**
	 * Both contexts are created at the end of initialize(), also during a migration, so the
	 * getters and configChange() find them set once initialize() has returned.
	 */
	private EDMSContext edmsContext;
	private SpeederContext speederContext;

	/** Wenn ein Plugin-Config-Set existiert wird es übernommen und das Plugin wird entfernt */
	private boolean migration;

	public PSAService() {
		super("M006", "Schnittstellenpaket PSA");
	}

	@Override
	public Class<? extends AbstractServiceConfigurationParameter> getConfigurationParameterClass() {
		return ConfigurationParameter.class;
	}

	@Override
	public void initialize() throws ServiceException {
		// Looks up the old plugin by its id; null means it is not installed, and the whole
		// migration block is skipped.
		PluginInformation pi = serverContext.getPluginEngine().getPluginInformation("de.pridanex.plugin.psa");
		if (pi != null) {
			logger.warn("Das PSA-Plugin existiert noch und wird zum Entfernen markiert");
			// Settings are copied only if the plugin was enabled and this service is not yet
			// enabled, so a service that is already switched on keeps its own settings. The plugin
			// is still marked for removal in either case.
			if (pi.getPluginEntry().getPluginSettings().isEnabled() && !configuration.getBoolean("enabled")) {
				logger.info("Übernahme der Einstellungen aus dem PSA-Plugin in den PSA-Service");
				PluginContext pc = pi.getPluginContext();
				List<Firma> firmen = new ArrayList<Firma>();
				Map<Firma, JSONObject> hersteller = new HashMap<Firma, JSONObject>();
				try {
					// Collects each company that has a manufacturer entry whose "interne-kennung"
					// is "c" or "p"; a missing key becomes "" and matches neither. A company with
					// two matching entries is added to the list twice, and the map keeps the last
					// entry.
					for (Firma firma : serverContext.getDmsEngine().getFirmen()) {
						JSONArray herstellerArray = serverContext.getDmsEngine().getDmsDAO().getHersteller(firma.getFirmenNr());
						for (int i = 0; i < herstellerArray.length(); i++) {
							JSONObject herstellerJSON = herstellerArray.getJSONObject(i);
							switch (JSONUtils.getStringOrDefault(herstellerJSON, "interne-kennung", "")) {
							case "c":
							case "p":
								firmen.add(firma);
								hersteller.put(firma, herstellerJSON);
								break;
							}
						}
					}
				} catch (DMSRuntimeException e) {
					// A DMS or I/O failure aborts initialize() before anything is written to the
					// configuration and before the plugin is marked.
					throw new ServiceException("Fehler während der Migration", e);
				} catch (IOException e) {
					throw new ServiceException("Fehler während der Migration", e);
				}
				// With no matching company the service stays disabled, but the plugin is still
				// marked for uninstall and the server is still rebooted below.
				if (firmen.isEmpty()) {
					logger.warn("Es gibt keine Firma mit einem definierten Hersteller für Citroen und/oder Peugeot. Der Service bleibt daher deaktiviert.");
				} else {
					// The service is enabled once globally, and each company then gets EDMS and
					// Speeder switched on separately. A company listed twice simply has the same
					// values written again.
					configuration.setBoolean("enabled", true);
					for (Firma firma : firmen) {
						// EDMS uses one global plugin flag, so when it is true every collected
						// company gets edms.enabled; a missing property counts as false.
						if (Boolean.parseBoolean(pc.getProperty("plugin.edms.enabled", "false"))) {
							logger.info("Aktiviere die EDMS für Firma " + firma.getFirmenNr());
							configuration.setBoolean(firma.getFirmenNr(), "company[{company}].edms.enabled", true);
						}
						if (Boolean.parseBoolean(pc.getProperty("speeder.firma[" + firma.getFirmenNr() + "].enable", "false"))) {
							// A missing commtype yields "NULL", which matches no case and ends in
							// the default branch, leaving Speeder off for that company.
							String commtype = pc.getProperty("speeder.firma[" + firma.getFirmenNr() + "].commtype", "NULL");
							switch (commtype) {
							case "TEST":
								logger.info("Aktiviere die Speeder (TEST) für Firma " + firma.getFirmenNr());
								configuration.setString(firma.getFirmenNr(), "company[{company}].speeder.commtype", "TEST");
								configuration.setBoolean(firma.getFirmenNr(), "company[{company}].speeder.enabled", true);
								break;
							// For PSABOX and SFTP, commtype and enabled are written only when the
							// required properties pass Utils.ensureNotEmpty, so a company is never
							// switched on with a half-copied setup.
							case "PSABOX": {
								String path = pc.getProperty("speeder.firma[" + firma.getFirmenNr() + "].psabox.basepath");
								if (Utils.ensureNotEmpty(path)) {
									logger.info("Aktiviere die Speeder (PSABOX) für Firma " + firma.getFirmenNr());
									configuration.setString(firma.getFirmenNr(), "company[{company}].speeder.commtype", "PSABOX");
									configuration.setString(firma.getFirmenNr(), "company[{company}].speeder.psabox.path", path);
									configuration.setBoolean(firma.getFirmenNr(), "company[{company}].speeder.enabled", true);
								} else {
									logger.error("Ungültige Speeder-Einstellungen (PSABOX) für Firma " + firma.getFirmenNr());
									logger.error("Speeder bleibt für diese Firma deaktiviert");
								}
								break;
							}
							case "SFTP":
								String user = pc.getProperty("speeder.firma[" + firma.getFirmenNr() + "].sftp.login");
								String pass = pc.getProperty("speeder.firma[" + firma.getFirmenNr() + "].sftp.password");
								String rrdi = pc.getProperty("speeder.firma[" + firma.getFirmenNr() + "].sftp.rrdi");
								if (Utils.ensureNotEmpty(user, pass, rrdi)) {
									logger.info("Aktiviere die Speeder (SFTP) für Firma " + firma.getFirmenNr());
									configuration.setString(firma.getFirmenNr(), "company[{company}].speeder.commtype", "SFTP");
									configuration.setString(firma.getFirmenNr(), "company[{company}].speeder.sftp.login", user);
									configuration.setString(firma.getFirmenNr(), "company[{company}].speeder.sftp.password", pass);
									configuration.setString(firma.getFirmenNr(), "company[{company}].speeder.sftp.rrdi", rrdi);
									configuration.setBoolean(firma.getFirmenNr(), "company[{company}].speeder.enabled", true);
								} else {
									logger.error("Ungültige Speeder-Einstellungen (SFTP) für Firma " + firma.getFirmenNr());
									logger.error("Speeder bleibt für diese Firma deaktiviert");
								}
								break;
							default:
								logger.warn("Ungütige Einstellung für COMMTYPE " + commtype + " in Firma " + firma.getFirmenNr());
								logger.error("Speeder bleibt für diese Firma deaktiviert");
								break;
							}
						}
					}
				}
			}
			// Set whenever the plugin exists, even when nothing was copied, so start() and
			// shutdown() skip the sub-services until the reboot.
			migration = true;
			serverContext.getPluginEngine().markPluginDeinstall("de.pridanex.plugin.psa");
			serverContext.reboot("PSA-Plugin-Migration");
		}
		edmsContext = new EDMSContext(this);
		speederContext = new SpeederContext(this);
	}

	@Override
	public void start() throws ServiceException {
		// During a migration the servlets are never registered, which is why shutdown() must
		// return early as well.
		if (migration) return;
		edmsContext.start();
		speederContext.start();
	}

	@Override
	public void shutdown() {
		if (migration) return;
		edmsContext.shutdown();
		speederContext.shutdown();
	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// Passed on regardless of the migration flag, and EDMS sees the event before Speeder.
		edmsContext.configChange(event, isTest);
		speederContext.configChange(event, isTest);
	}

	public EDMSContext getEdmsContext() {
		return edmsContext;
	}

	public SpeederContext getSpeederContext() {
		return speederContext;
	}

}
