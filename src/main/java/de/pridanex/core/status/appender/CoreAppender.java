/*
 * Returns the core server's status for the continuous interval: versions of API, core, Java,
 * starter and database, memory and thread figures, mail queue size, start time, print service
 * readiness and the valid plugins. It also includes a full copy of the environment variables and
 * system properties. Any other interval gets null, which the engine leaves out of the update.
 */
package de.pridanex.core.status.appender;

import de.pridanex.api.status.StatusAppender;
import de.pridanex.core.ServerContext;
import de.pridanex.core.db.DatabaseConfiguration;
import de.pridanex.core.microservices.PrintService;
import de.pridanex.core.plugin.PluginInformation;
import de.fernausoft.commons.JSONUtils;
import de.fernausoft.commons.Version;

import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class CoreAppender implements StatusAppender{

	private ServerContext context;
	
	public CoreAppender(ServerContext context) {
		this.context = context;
	}

	@Override
	public String getName() { return "core"; }

	@Override
	public JSONObject pullStatus(Interval interval) {
		if(interval != Interval.Continuous){
			return null;
		}
		
		JSONObject data = new JSONObject();
		JSONObject versionData = new JSONObject();
		versionData.put("api.build", ServerContext.API_BUILD);
		versionData.put("api.version", ServerContext.API_VERSION);
		versionData.put("core.build", ServerContext.BUILD);
		versionData.put("core.version", ServerContext.VERSION);

		versionData.put("java.version", System.getProperty("java.version"));
		// System.getenv returns null for an unset variable, and org.json's put with a null value
		// removes the key, so these entries are then simply absent.
		versionData.put("starter.name", System.getenv("SERVERSTARTER"));
		versionData.put("starter.version", System.getenv("SERVERSTARTER_VERSION"));
		DatabaseConfiguration databaseConfiguration = context.getDatabaseEngine().getDatabaseConfiguration();
		versionData.put("db.type", databaseConfiguration.getDatabaseDialect());
		JSONUtils.putValueOrNull(versionData, "db.version", context.getDatabaseEngine().getDatabaseVersion());

		data.put("versions", versionData);

		JSONObject runtimeData = new JSONObject();
		// Used heap is allocated heap minus the free part of it; for example, 512 MB total and 200
		// MB free give 312 MB. Each figure comes from a separate call, so the values can drift
		// slightly between them.
		runtimeData.put("ram.used", Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
		runtimeData.put("ram.free", Runtime.getRuntime().freeMemory());
		runtimeData.put("ram.max", Runtime.getRuntime().maxMemory());
		runtimeData.put("ram.total", Runtime.getRuntime().totalMemory());
		runtimeData.put("threads.active", Thread.activeCount());
		
		runtimeData.put("mailserver.queue.size", context.getMailEngine().getMailQueueSize());

		runtimeData.put("server.starttime", context.getServerProperties().getLong("startup"));
	
		// PrintService
		PrintService ps = PrintService.getInstance();
		Version pdf24Version = ps.getPdf24Version();
		// Both branches write the same three keys; only a printer that is not ready reports a
		// reason.
		if (ps.isPrinterReady()) {
			runtimeData.put("printservice.active", true);
			JSONUtils.putValueOrNull(runtimeData, "printservice.not-ready-reason", null);
			JSONUtils.putValueOrNull(runtimeData, "printservice.pdf24.version", pdf24Version != null ? pdf24Version.toString() : null);
		} else {
			runtimeData.put("printservice.active", false);
			JSONUtils.putValueOrNull(runtimeData, "printservice.not-ready-reason", PrintService.getInstance().getPrinterNotReadyReason());
			JSONUtils.putValueOrNull(runtimeData, "printservice.pdf24.version", pdf24Version != null ? pdf24Version.toString() : null);
		}
		
		data.put("runtime", runtimeData);
		
		JSONObject plugins = new JSONObject();
		// Plugins are keyed by their configured name, so of two with the same name only the last
		// is kept. Plugins in state INVALID are left out.
		for(PluginInformation pi : context.getPluginEngine().getPluginInformations()){
			//Nicht valide Daten nicht melden.
			if(pi.getState() == PluginInformation.State.INVALID){ continue; }
			
			JSONObject plugin = new JSONObject();
			plugin.put("build"   , pi.getPluginConfig().getBuild());
			plugin.put("version" , pi.getPluginConfig().getVersion());
			plugin.put("package" , pi.getPluginConfig().getPackage());
			plugin.put("state"   , pi.getState().toString());
			plugins.put(pi.getPluginConfig().getName(), plugin);
		}
		data.put("plugins", plugins);
		
		JSONObject environmentData = new JSONObject();
		Map<String, String> envs = System.getenv();
		// Every environment variable and, below, every system property is copied without
		// filtering.
		for (String env : envs.keySet()) {
			environmentData.put(env, envs.get(env));
		}
		data.put("environment", environmentData);
		
		JSONObject properties = new JSONObject();
		Properties prop = System.getProperties();
		for (Object key : prop.keySet()) {
			properties.put(key.toString(), prop.getProperty(key.toString()));
		}
		data.put("properties", properties);
		
		return data;
	}
}
