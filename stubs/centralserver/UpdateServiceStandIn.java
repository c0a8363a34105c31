// Stand-in for the vendor's central server, an outside server that can't be had: its core-update service
// (PridaNexUpdates). It offers the files under <dataDir>/updates: core/<build>_<version>.zip,
// api/<build>_<major>.<minor>.zip and services/*.zip (plugin archives with their plugin.properties).
package centralserver;

import de.pridanex.services.ServiceException;
import de.pridanex.services.UpdateService;
import de.pridanex.services.dmsserverupdates.types.API;
import de.pridanex.services.dmsserverupdates.types.Core;
import de.pridanex.services.dmsserverupdates.types.GetExecutionCodeRequest;
import de.pridanex.services.dmsserverupdates.types.GetExecutionCodeResponse;
import de.pridanex.services.dmsserverupdates.types.GetServiceListRequest;
import de.pridanex.services.dmsserverupdates.types.GetServiceListResponse;
import de.pridanex.services.dmsserverupdates.types.GetServiceUpdateInformationRequest;
import de.pridanex.services.dmsserverupdates.types.GetServiceUpdateInformationResponse;
import de.pridanex.services.dmsserverupdates.types.GetUpdateInformationRequest;
import de.pridanex.services.dmsserverupdates.types.GetUpdateInformationResponse;
import de.pridanex.services.dmsserverupdates.types.Service;
import de.pridanex.services.dmsserverupdates.types.ServiceUpdateInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.jws.WebService;

@WebService(endpointInterface = "de.pridanex.services.UpdateService", targetNamespace = "http://pridanex.de/services", serviceName = "PridaNexUpdates", portName = "CentralServerPridaNexUpdates")
public class UpdateServiceStandIn implements UpdateService {

	@Override
	public GetUpdateInformationResponse getUpdateInformation(GetUpdateInformationRequest request) throws ServiceException {
		try {
			GetUpdateInformationResponse response = new GetUpdateInformationResponse();
			Core core = new Core();
			File file = newest("core");
			if (file != null) {
				core.setBuild(build(file));
				core.setVersion(version(file));
				core.setDate(new Date(file.lastModified()));
				core.setDownloadInformation(CentralServerStandIn.downloadInformation(file));
			}
			response.setCore(core);

			API api = new API();
			file = newest("api");
			if (file != null) {
				String[] version = version(file).split("\\.");
				api.setBuild(build(file));
				api.setApiMajor(Integer.parseInt(version[0]));
				api.setApiMinor(version.length > 1 ? Integer.parseInt(version[1]) : 0);
				api.setDate(new Date(file.lastModified()));
				api.setDownloadInformation(CentralServerStandIn.downloadInformation(file));
			}
			response.setApi(api);

			Map<String, Service> services = services();
			for (ServiceUpdateInfo info : request.getServiceList()) {
				Service service = services.get(info.getName());
				if (service != null) {
					response.getServiceList().add(service);
				}
			}
			return response;
		} catch (IOException | RuntimeException e) {
			throw CentralServerStandIn.fault(1, "Die Update-Dateien konnten nicht gelesen werden: " + e);
		}
	}

	@Override
	public GetServiceListResponse getServiceList(GetServiceListRequest request) throws ServiceException {
		try {
			GetServiceListResponse response = new GetServiceListResponse();
			response.getServices().addAll(new LinkedHashSet<>(services().values()));
			return response;
		} catch (IOException e) {
			throw CentralServerStandIn.fault(1, "Die Update-Dateien konnten nicht gelesen werden: " + e);
		}
	}

	@Override
	public GetServiceUpdateInformationResponse getServiceUpdateInformation(GetServiceUpdateInformationRequest request) throws ServiceException {
		Service service;
		try {
			service = services().get(request.getServiceInfo().getName());
		} catch (IOException e) {
			throw CentralServerStandIn.fault(1, "Die Update-Dateien konnten nicht gelesen werden: " + e);
		}
		if (service == null) {
			throw CentralServerStandIn.fault(404, "Unbekannter Dienst: " + request.getServiceInfo().getName());
		}
		GetServiceUpdateInformationResponse response = new GetServiceUpdateInformationResponse();
		response.setService(service);
		return response;
	}

	@Override
	public GetExecutionCodeResponse getExecutionCode(GetExecutionCodeRequest request) throws ServiceException {
		throw CentralServerStandIn.fault(501, "Der Stand-in des Central-Servers bietet keinen Ausführungscode an");
	}

	/**
	 * Die Datei &lt;build&gt;_&lt;version&gt;.zip mit der höchsten Build-Nr. unter updates/&lt;sub&gt;
	 */
	private static File newest(String sub) {
		File newest = null;
		File[] files = CentralServerStandIn.updatesDir(sub).listFiles((dir, name) -> name.matches("\\d+_.+\\.zip"));
		for (File file : files != null ? files : new File[0]) {
			if (newest == null || build(file) > build(newest)) {
				newest = file;
			}
		}
		return newest;
	}

	private static int build(File file) {
		return Integer.parseInt(file.getName().substring(0, file.getName().indexOf('_')));
	}

	private static String version(File file) {
		return file.getName().substring(file.getName().indexOf('_') + 1, file.getName().length() - ".zip".length());
	}

	/**
	 * Die Plugin-Archive unter updates/services (je Name und Paket das mit der höchsten Build-Nr.)
	 */
	private static Map<String, Service> services() throws IOException {
		Map<String, Service> services = new HashMap<>();
		File[] files = CentralServerStandIn.updatesDir("services").listFiles((dir, name) -> name.endsWith(".zip"));
		for (File file : files != null ? files : new File[0]) {
			Properties config = new Properties();
			try (ZipFile zip = new ZipFile(file)) {
				ZipEntry entry = zip.getEntry("plugin.properties");
				if (entry == null) {
					continue; // kein Plugin-Archiv
				}
				try (InputStream in = zip.getInputStream(entry)) {
					config.load(in);
				}
			}
			if (config.getProperty("package") == null) {
				continue;
			}
			Service service = new Service();
			service.setPackage(config.getProperty("package").trim());
			service.setName(config.getProperty("name", service.getPackage()));
			service.setDescription(config.getProperty("description"));
			service.setVersion(config.getProperty("version", ""));
			service.setBuild(Integer.parseInt(config.getProperty("build", "0").trim()));
			service.setDate(new Date(file.lastModified()));
			service.setDownloadInformation(CentralServerStandIn.downloadInformation(file));
			for (String key : List.of(service.getName(), service.getPackage())) {
				if (!services.containsKey(key) || services.get(key).getBuild() < service.getBuild()) {
					services.put(key, service);
				}
			}
		}
		return services;
	}
}
