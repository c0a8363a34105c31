// Stand-in for the vendor's central server, an outside server that can't be had: its DMS-update service (DMSUpdates).
// It offers the DMS update packages under <dataDir>/updates/dms/*.zip (update.properties with uuid and basedOnBuild,
// changelog.xml, files/...), as the chain of packages that leads on from the caller's DMS build.
package centralserver;

import de.pridanex.core.update.dms.xml.changelog.ChangelogDef;
import de.pridanex.core.update.dms.xml.changelog.ChangelogsDef;
import de.pridanex.core.update.dms.xml.changelog.ObjectFactory;
import de.pridanex.services.DMSUpdateService;
import de.pridanex.services.ServiceException;
import de.pridanex.services.dmsupdates.types.DMSUpdate;
import de.pridanex.services.dmsupdates.types.GetDMSUpdateInformationRequest;
import de.pridanex.services.dmsupdates.types.GetDMSUpdateInformationResponse;
import de.pridanex.services.dmsupdates.types.LogDMSUpdateRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.jws.WebService;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

@WebService(endpointInterface = "de.pridanex.services.DMSUpdateService", targetNamespace = "http://pridanex.de/services", serviceName = "DMSUpdates", portName = "LiveDMSUpdates")
public class DMSUpdateServiceStandIn implements DMSUpdateService {

	@Override
	public GetDMSUpdateInformationResponse getDMSUpdateInformation(GetDMSUpdateInformationRequest request) throws ServiceException {
		List<DMSUpdate> packages = new ArrayList<>();
		File[] files = CentralServerStandIn.updatesDir("dms").listFiles((dir, name) -> name.endsWith(".zip"));
		try {
			for (File file : files != null ? files : new File[0]) {
				packages.add(readPackage(file));
			}
		} catch (IOException | JAXBException | RuntimeException e) {
			throw CentralServerStandIn.fault(1, "Die DMS-Update-Pakete konnten nicht gelesen werden: " + e);
		}

		// Kette ab dem Build des Aufrufers: je Schritt das Paket auf diesem Build mit dem höchsten Ziel-Build
		GetDMSUpdateInformationResponse response = new GetDMSUpdateInformationResponse();
		int build = request.getCurrentDMSBuildNr();
		for (;;) {
			DMSUpdate next = null;
			for (DMSUpdate update : packages) {
				if (update.getBasedOnDmsBuild() == build && update.getDmsBuildNr() > build && (next == null || update.getDmsBuildNr() > next.getDmsBuildNr())) {
					next = update;
				}
			}
			if (next == null) {
				break;
			}
			next.setUpdateNr(response.getUpdateList().size() + 1);
			response.getUpdateList().add(next);
			build = next.getDmsBuildNr();
		}
		return response;
	}

	private static DMSUpdate readPackage(File file) throws IOException, JAXBException {
		Properties properties = new Properties();
		ChangelogsDef changelogs;
		try (ZipFile zip = new ZipFile(file)) {
			ZipEntry propertiesEntry = zip.getEntry("update.properties");
			ZipEntry changelogEntry = zip.getEntry("changelog.xml");
			if (propertiesEntry == null || changelogEntry == null) {
				throw new IOException(file + " enthält keine update.properties oder kein changelog.xml");
			}
			try (InputStream in = zip.getInputStream(propertiesEntry)) {
				properties.load(in);
			}
			try (InputStream in = zip.getInputStream(changelogEntry)) {
				changelogs = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(new StreamSource(in), ChangelogsDef.class).getValue();
			}
		}
		ChangelogDef newest = null;
		for (ChangelogDef changelog : changelogs.getChangelog()) {
			if (changelog.getBuild() != null && (newest == null || changelog.getBuild() > newest.getBuild())) {
				newest = changelog;
			}
		}
		if (newest == null || newest.getReleaseDate() == null) {
			throw new IOException(file + ": das changelog.xml enthält keinen Eintrag mit build und releaseDate");
		}
		DMSUpdate update = new DMSUpdate();
		update.setUuid(properties.getProperty("uuid", "").trim());
		update.setBasedOnDmsBuild(Integer.parseInt(properties.getProperty("basedOnBuild", "").trim()));
		update.setDmsBuildNr(newest.getBuild());
		update.setDmsVersion(newest.getVersion());
		update.setChannel("release");
		update.setDate(newest.getReleaseDate().toGregorianCalendar().getTime());
		update.setDescription(newest.getDescription() != null ? newest.getDescription().trim() : null);
		update.setDownloadInformation(CentralServerStandIn.downloadInformation(file));
		return update;
	}

	@Override
	public void logDMSUpdate(LogDMSUpdateRequest request) {
		String line = String.join("\t", CentralServerStandIn.timestamp(), "" + (request.getAuth() != null ? request.getAuth().getCustomerCode() : 0), request.getUuid(),
				request.getCurrentDMSVersion(), "" + request.getCurrentDMSBuildNr(), "" + request.getInstallDate(), request.getInstallUser()) + "\n";
		try {
			Files.write(new File(CentralServerStandIn.receivedDir(""), "dms-update-log.txt").toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("DMS-Update " + request.getUuid() + " eingespielt gemeldet");
	}
}
