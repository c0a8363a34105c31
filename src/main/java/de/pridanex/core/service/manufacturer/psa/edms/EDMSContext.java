/*
 * Runs the EDMS part of the PSA service. start() creates the CheckStatus servlet and a
 * RelaisServlet that receives this context, and registers both with the server's HTTP engine;
 * shutdown() removes whichever of them exist. Per-company activation is read from the owning
 * PSAService's configuration, and changes to a company's EDMS flag are accepted without further
 * checks.
 */
package de.pridanex.core.service.manufacturer.psa.edms;

import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.http.HTTPServerException;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.httpserver.HTTPServerEngine;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.SubService;
import de.pridanex.core.service.manufacturer.psa.PSAService;
import de.bravania.shared.service.manufacturer.psa.ConfigurationParameter;

public class EDMSContext implements SubService, ConfigurationParameter {

	private PSAService psaService;

	/** Servlet */
	private CheckStatus checkStatus;
	private RelaisServlet relaisServlet;

	public EDMSContext(PSAService service) {
		this.psaService = service;
	}

	@Override
	public void initialize() throws ServiceException {
	}

	@Override
	public void start() throws ServiceException {
		// New servlet instances are created on every start, so shutdown() removes exactly the
		// instances registered by the last start().
		checkStatus = new CheckStatus();
		relaisServlet = new RelaisServlet(this);
		try {
			HTTPServerEngine httpServer = psaService.getServiceContext().getServerContext().getHttpServerEngine();
			httpServer.addServlet(checkStatus, CheckStatus.SERVLET_PATH);
			httpServer.addServlet(relaisServlet, "/eDMS/RelaisServlet");
		} catch (HTTPServerException e) {
			// If the second registration fails, the first servlet stays registered, and shutdown()
			// still removes it because both fields are already set.
			throw new ServiceException("Fehler beim anmelden der Servlets am HTTP-Server", e);
		}
	}

	@Override
	public void shutdown() {
		// Servlets am HTTPServer abmelden
		HTTPServerEngine httpServer = psaService.getServiceContext().getServerContext().getHttpServerEngine();
		// The null checks cover a shutdown without a preceding start(), when the fields were never
		// set.
		if (checkStatus != null) httpServer.removeServlet(checkStatus);
		if (relaisServlet != null) httpServer.removeServlet(relaisServlet);
	}

	@Override
	public void stop() {
	}

	protected boolean isFirmaAktiv(int firma) {
		// Defaults to false, so a company without a company[{company}].edms.enabled entry counts
		// as inactive.
		return psaService.getConfiguration().getBoolean(firma, "company[{company}].edms.enabled", false);
	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		for (Firma firma : psaService.getServerContext().getDmsEngine().getFirmen()) {
			// Marks the EDMS flag of every DMS company as Ok, so switching it on or off passes the
			// test run without any validation.
			event.getConfigurationChangeEntry(firma.getFirmenNr(), "company[{company}].edms.enabled").setTestResult(ConfigurationChangeEntry.Result.Ok);
		}
	}

	public PSAService getPsaService() {
		return psaService;
	}

}
