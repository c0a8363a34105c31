/*
 * Quartz job that on each run checks whether Netconnection transfers are enabled and one is
 * pending on the old TransferService. If so, it calls netconnectionTransfer once per configured
 * company with that company's FTP user and password, all read anew from the service's database
 * configuration. A failure for one company is logged and the others continue; any other failure
 * ends the run with a log entry instead of a job exception.
 */
package de.pridanex.core.service.old.boerse;

import de.pridanex.core.ServerContext;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.statics.Environment;
import de.fernausoft.commons.config.AbstractConfig;
import de.bravania.shared.db.DatabaseConfig;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Prüfintervall für Netconnection: ist ein Transfer vorgemerkt und Netconnection eingeschaltet,
 * wird die netconnect.csv mit den FTP-Zugangsdaten jeder eingetragenen Firma übertragen.
 */
public class NetConnectionCronJob implements Job {

	private static final Logger logger = Logger.getLogger(NetConnectionCronJob.class);

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			TransferService service = ServerContext.getSingleInstance().getServiceEngine().getOldService(TransferService.class);
			DatabaseConfig config = service.getServiceContext().getDatabaseConfig();

			// A missing value or anything other than true, ignoring case, counts as disabled.
			if (!Boolean.parseBoolean(config.getString(Environment.BOERSE_NETCONNECTION_ENABLED))) {
				return;
			}
			if (!service.netConnectionTransferFlag()) {
				logger.debug("Es ist kein Transfer zu Netconnection vorgemerkt");
				return;
			}

			String companies = config.getString(Environment.BOERSE_NETCONNECTION_COMPANIES);
			if (companies == null || companies.trim().isEmpty()) {
				logger.warn("Für Netconnection wurden keine Firmen eingetragen");
				return;
			}
			// "1, 3" yields companies 1 and 3; a non-number throws NumberFormatException, which is
			// caught below as a RuntimeException and skips all remaining companies.
			for (String company : companies.split(",")) {
				int companyNumber = Integer.parseInt(company.trim());
				try {
					service.netconnectionTransfer(
							config.getString(AbstractConfig.transformKey(companyNumber, Environment.BOERSE_NETCONNECTION_COMPANY_FTP_USER)),
							config.getString(AbstractConfig.transformKey(companyNumber, Environment.BOERSE_NETCONNECTION_COMPANY_FTP_PASSWORD)),
							false);
				} catch (TransferException e) {
					// Only this company's transfer is abandoned; the loop moves on to the next
					// one.
					logger.error("Fehler bei der Übertragung zu Netconnection für Firma " + companyNumber, e);
				}
			}
		} catch (ServiceException | RuntimeException e) {
			logger.error("Fehler beim Transfer zu Netconnection", e);
		}
	}
}
