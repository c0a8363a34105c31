/*
 * Pulls vehicle initiative payment invoice messages from a Ford STAR pull web service for each
 * company with VMI enabled. Each non-empty response is stored as an XML file in the database file
 * store, and a temporary copy is handed to a COBOL program for import. start registers the
 * instance as a certificate listener and as a daily static cron job, and shutdown removes both.
 * execute walks the company configurations and calls doVMICommunication, which pulls batches until
 * the service reports no more data. The SOAP port is cached in processPort: getProcessPort builds
 * it lazily under the instance lock, and certificateUpdated drops it so the next pull rebuilds it.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.vmi;

import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.CriteriaListType;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.CriteriaLogicStringType;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.CriteriaType;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.FilterCriteriaType;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.FilterType;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.OperationEnumeratedType;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.PullMessageResponse;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.PullMessageType;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.ShowVehicleInitiativePaymentInvoicePayload;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.bindings.GetVehicleInitiativePaymentInvoiceWebService;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.bindings.StarTransportPortTypes;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolRuntimeTimoutException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.api.cron.StaticJob;
import de.pridanex.api.cron.StaticJobExecutionContext;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.mail.Attachment;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.plugin.params.FileUploadReceiver;
import de.pridanex.api.plugin.params.SyntaxCheckResult;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.DynamicSubService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.ford.CompanyConfiguration;
import de.pridanex.core.service.manufacturer.ford.FordCertificateListener;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.service.manufacturer.ford.fordstar.AbstractFordstarService;
import de.pridanex.core.service.manufacturer.ford.fordstar.FordstarException;
import de.pridanex.core.statics.Environment;
import de.bravania.shared.db.file.DatabaseFileBuilder;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.db.file.metadata.MetadataBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.soap.SOAPException;
import javax.xml.ws.BindingProvider;

import org.apache.cxf.endpoint.Client;
import org.apache.log4j.Logger;
import org.quartz.JobExecutionException;

/**
 * Anstoß zum Einlesen der 'Vehicle Manufacturer Incentives'
 */
public class VMIContext extends AbstractFordstarService implements DynamicSubService, StaticJob, FileUploadReceiver, FordCertificateListener {
	private final static Logger logger = Logger.getLogger(VMIContext.class);
	/**
	 * Program name passed to the COBOL engine by callCobolForFile.
	 */
	private final static String CobolVMIProgramm = "001VMIR6.cob";
	
	/**
	 * One port shared by all companies; null means getProcessPort must build a new one. The field
	 * is only read and written inside synchronized methods, but callers use the returned port
	 * outside the lock.
	 */
	private StarTransportPortTypes processPort;

	public VMIContext(FordService fordService) {
		super(fordService);
	}

	
	/* (non-Javadoc)
	 * @see de.pridanex.core.service.manufacturer.ford.FordCertificateListener#certificateUpdated()
	 */
	@Override
	public synchronized void certificateUpdated() {
		// Clearing the cache makes the next getProcessPort call create a port and install the
		// security policy again, so a renewed certificate takes effect.
		processPort = null;
	}

	/* (non-Javadoc)
	 * @see de.pridanex.core.service.DynamicSubService#start()
	 */
	@Override
	public void start() throws ServiceException {
		// shutdown must remove the listener and the job with the same DAILY interval used here.
		this.fordService.addFordCertificateListener(this);
		this.fordService.getServerContext().getCronEngine().addStaticQuarzJob(this, StaticCronTaskIntervall.DAILY);
	}
	
	/* (non-Javadoc)
	 * @see de.pridanex.core.service.DynamicSubService#shutdown()
	 */
	@Override
	public void shutdown() {
		this.fordService.removeFordCertificateListener(this);
		this.fordService.getServerContext().getCronEngine().removeStaticQuarzJob(this, StaticCronTaskIntervall.DAILY);
	}
	
	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// For each company, checks the new value of its vmi.enable entry. An enabled company
		// passes only if both its own dealer number and the global certificate dealer number are
		// non-empty. The label marks the only loop, so continue INNER behaves like a plain
		// continue.
		List<Firma> firmen = fordService.getServerContext().getDmsEngine().getFirmen();
		ConfigurationChangeEntry entry = null;
		INNER:
		for(Firma f : firmen) {
   			entry = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].vmi.enable");
   			
   			if(entry.getNewValue().getBoolean()) {
   				// vmi support
   				ConfigurationChangeEntry checkCompanyDealerNumber = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].dealer-number");
   				ConfigurationChangeEntry checkGlobalDealerNumber = event.getConfigurationChangeEntry("certificate.dealer-number");
   				// Example: company 1 has VMI enabled and its dealer number set, but
   				// certificate.dealer-number is empty, so its entry gets an Error naming company 1.
   				if(checkCompanyDealerNumber.getNewValue().isNotEmpty() && checkGlobalDealerNumber.getNewValue().isNotEmpty()) {
   					entry.setTestResult(ConfigurationChangeEntry.Result.Ok); 
   					continue INNER;
   				}
   				entry.setTestResult(ConfigurationChangeEntry.Result.Error,"VMI in Firma " + f.getFirmenNr() + " benötigt die Händlernummer beim Mandanten und die Zertifikats-Händlernummer");
   				continue INNER;
   			}
   			
			// Companies with VMI disabled always pass.
			entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
		}
    	
	}
	
	/**
	 * Accepts any file without inspecting it.
	 */
	public SyntaxCheckResult checkFile(File file) {
		return SyntaxCheckResult.OK;
	}

	/**
	 * Only logs; nothing is imported from the uploaded file.
	 */
	public void uploadFile(File file) {
		logger.info("Manuller Import einer hoch geladenen Datei");
	}
	
    /* (non-Javadoc)
     * @see de.pridanex.api.cron.StaticJob#execute(de.pridanex.api.cron.StaticJobExecutionContext)
     */
    @Override
    public void execute(StaticJobExecutionContext context) throws JobExecutionException {
		// In the test environment the scheduled pull is skipped entirely.
		if(Environment.IS_TEST_ENVIRONMENT) {
    		logger.debug("Testumgebung: Cronjobs werden nicht ausgeführt");
    		return;
    	}
    	// Each company is handled in its own try, so one VMIException or RuntimeException does not
    	// skip the remaining companies.
    	try {
    		// The outer try catches runtime failures from loading the configurations themselves.
    		List<CompanyConfiguration> companyConfigurations = fordService.getCompanyConfigurations();
    		for(CompanyConfiguration companyConfiguration : companyConfigurations) {
    			if(companyConfiguration.isVmiEnabled()) {
    				try {
    					doVMICommunication(companyConfiguration);
    				} catch (VMIException e) {
    					logger.error("Bei der Abfrage der VMI-Daten kam es zu einem Fehler",e);
    				} catch (RuntimeException e) {
    					logger.error("Bei der Abfrage der VMI-Daten kam es zu einem Fehler",e);
    				}
    			}
    		}
		} catch (RuntimeException e) {
			logger.error("Bei der Abfrage der VMI-Daten kam es zu einem Fehler",e);
		}
    }
	
	
	private void doVMICommunication(CompanyConfiguration companyConfiguration) throws VMIException {
		// Uses the default calendar's weekday; on Sunday nothing is pulled, and the skip is logged
		// at warn level in development and at trace level elsewhere.
		if(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) {
			if(Environment.IS_DEVELOPMENT_ENVIRONMENT) {
				logger.warn("Sonntags keine Fordstar-Kommunikation");
			} else {
				logger.trace("Sonntags keine Fordstar-Kommunikation");
			}
			return;
		}
		// TODO: Warum war das notwendig, kann man die clloader anders auflösen?
		ClassLoader previousContextClassloader = null;
		DatabaseFileBuilder databaseFileBuilder = null;
        // Created once per call and reused for the metadata of every file stored in the loop
        // below.
        MetadataBuilder metadataBuilder = databaseFileServer.createMetadataBuilder();

		try {
			// The thread's context class loader is switched to this class's loader while the web
			// service is used, and restored in the finally. If the previous loader was null, no
			// restore happens.
			previousContextClassloader = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(VMIContext.class.getClassLoader());
			
			
			LoggerUtils.info(logger, "Rufe VMI-Daten von Ford ab. Firma:{0}, Händerlnummer:{1}", companyConfiguration.getFirma().getFirmenNr(), companyConfiguration.getSiteCode() );

			// Repeats the pull while the service flags further data for this dealer.
			boolean more = false;
			do {
				PullMessageType pullMessage = new PullMessageType();
				// Each pull requests at most 10 items, filtered by verb Show and noun
				// VehicleInitiativePaymentInvoice, both combined with AND.
				pullMessage.setMaxItems( BigInteger.valueOf(10) );
				FilterType filterType = new FilterType();
				FilterCriteriaType filterCriteriaType = new FilterCriteriaType();
				CriteriaListType criteriaListType = new CriteriaListType();
				CriteriaType criteriaType = new CriteriaType();
				CriteriaLogicStringType criteriaLogicStringType = new CriteriaLogicStringType();
				criteriaLogicStringType.setOperation(OperationEnumeratedType.AND);
				criteriaLogicStringType.setValue("Show");
				criteriaType.setVerb(criteriaLogicStringType);
				criteriaLogicStringType = new CriteriaLogicStringType();
				criteriaLogicStringType.setOperation(OperationEnumeratedType.AND);
				criteriaLogicStringType.setValue("VehicleInitiativePaymentInvoice");
				criteriaType.setNoun(criteriaLogicStringType);
				criteriaListType.getCriteria().add(criteriaType);
				filterCriteriaType.getCriteriaList().add(criteriaListType);
				filterType.setFilterCriteria(filterCriteriaType);
				pullMessage.setFilter(filterType);
				// Fetched on every iteration because getProcessPort reapplies the addressing and
				// the company's site code header each time.
				StarTransportPortTypes port = getProcessPort(companyConfiguration);
				PullMessageResponse response = null;
				try {
		    		response = port.pullMessage(pullMessage, null);
				} finally {
					// In the finally, the log is saved even when pullMessage throws.
					saveLastLog(companyConfiguration.getFirma().getFirmenNr(), "Show VehicleInitiativePaymentInvoice Anfrage", new String[] {"VMI"});				
				}
				// Read right after the call and before the payload is processed, so a failed
				// import does not stop the loop. Example: if the first batch returns 10 items and
				// the flag is set, a second pull follows; the loop ends once the flag is false.
				more = isMoreDataAvailable(port);
		
				
				ShowVehicleInitiativePaymentInvoicePayload payload = response.getPayload();
				if(payload.getContent().size()!=0) {
					LoggerUtils.info(logger, "[Firma:{0}, HändlerNummer:{1}] Es gibt {2} VMI-Datensätze einzuspielen", companyConfiguration.getFirma().getFirmenNr(), companyConfiguration.getDealerNumber(), payload.getContent().size());
					File tmpFile = null;
					boolean savedInDatabase = false;
					try {
						// Two marshallings are made: an ISO-8859-1 temporary file for COBOL and a
						// byte array for the database. A DatabaseFileException is only logged,
						// COBOL still runs, and savedInDatabase stays false.
						tmpFile = marshall(payload, "PullMessageResponse", "ISO-8859-1");
						try {
							byte[] buf = marshallToByteArray(payload, "PullMessageResponse");
							databaseFileBuilder = databaseFileServer.createDatabaseFileBuilder();
							// Stored as incoming text/xml tagged VMI, with automatic deletion
							// after 180 days.
							databaseFileBuilder.from(new ByteArrayInputStream(buf)).setSize(buf.length).setName("pullMessageResponse.xml")
								.setCompanyCode(companyConfiguration.getFirma().getFirmenNr()).setCompanyCode(companyConfiguration.getFirma().getFirmenNr()).setMediaType("text/xml")
								.autoDeleteIn(Duration.ofDays(180)).withMetadata(
									metadataBuilder.setDirection(Metadata.Direction.Incoming).withDescription("Empfangene VMI-Daten").addTag("VMI").build())
								.build();
							savedInDatabase = true;
						} catch (DatabaseFileException e) {
							logger.error("Konnte die Daten nicht in der Datenbank speichern",e);
						}

						callCobolForFile(companyConfiguration, tmpFile);
                	} catch( IOException | JAXBException e) {
                		logger.error("Bem Speichern der VMI-Daten kam es zu einem unerwarteten Fehler",e);
	            		// I/O or JAXB failures notify the vendor without an attachment, since the
	            		// temporary file may not exist.
	            		fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error,SpecialRecipient.VENDOR,"Ford::VMI","Fehler beim Abruf der VMI-Daten","Beim Speichern der VMI-Daten kam es zu einem unerwarteten Fehler",e);
                	} catch(CobolRuntimeException e) {
                		// The hint about the database copy is added only if the build above
                		// succeeded.
                		String dbHint = savedInDatabase ? " Die VMI-Daten befinden sich für 30 Tage in der Datenbank" : "";
                		logger.error("Fehler bei der Übergabe von VMI-Daten an das DMS (Firma "+ companyConfiguration.getFirma().getFirmenNr()+")."+dbHint,e);
                		// The temporary file is attached here, before the finally below deletes
                		// it.
                		fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error,SpecialRecipient.VENDOR,"Ford::VMI","Fehler beim Abruf der VMI-Daten","Bei der Übergabe der Daten an das DMS kam es zu einem Fehler."+dbHint,e, Attachment.fromFiles(tmpFile));
                	} finally {
						if(tmpFile != null) {
							// Once created, the temporary file is deleted in every outcome:
							// success, logged failure or propagating exception.
							tmpFile.delete();
						}
                	}
				} else {
					LoggerUtils.info(logger, "[Firma:{0}, HändlerNummer:{1}] Keine VMI-Datensätze einzuspielen", companyConfiguration.getFirma().getFirmenNr(), companyConfiguration.getDealerNumber());
				}
				if(more) {
					logger.info("Ford meldet, dass es noch weitere VMI-Daten zu dieser Händlernummer gibt. Starte weiteren Aufruf.");
				}
			} while(more);

		} finally {
			if(previousContextClassloader!=null) {
				Thread.currentThread().setContextClassLoader(previousContextClassloader);
			}
		}

	}

	/** 
	 * Aufruf des Cobol Programms, um eine Datei mit VMI-Daten einzulesen. 
	 * @param companyConfiguration
	 * @param file temporäre Datei mit den VMI-Daten
	 * @throws CobolRuntimeTimoutException 
	 * @throws CobolRuntimeException 
	 **/
	private void callCobolForFile(CompanyConfiguration companyConfiguration, File file) throws CobolRuntimeTimoutException, CobolRuntimeException {
		// Passes the company number and only the file's name, not its path, as a 40-character
		// COBOL string. The timeout is 60 × 60 × 1000 = 3,600,000 ms.
		CobolParameter params = new CobolParameter("firma","filename");
		params.setParameter("firma", companyConfiguration.getFirma().getFirmenNr());
		params.setParameter("filename", new CobolString(40, file.getName()));
		
		fordService.getServerContext().getDmsEngine().getCobolEngine().callProgram(
				VMIContext.CobolVMIProgramm, params, 60L * 60L * 1000L); // 1 Stunde Timeout
	}


	
	/** Statt für jede Firma und für jede Art der Abfragen einen neuen Port vorzuhalten, ist der PullMessageport fix und die Filterung etc. passiert
	 * in der Anfrage */
	private synchronized StarTransportPortTypes getProcessPort(CompanyConfiguration companyConfiguration) throws VMIException {
		// Works on a local copy and publishes it to the field only after setup has succeeded.
		StarTransportPortTypes processPort = this.processPort;

		if(processPort == null) {
			try {
		        GetVehicleInitiativePaymentInvoiceWebService service = new GetVehicleInitiativePaymentInvoiceWebService();
		        processPort = service.getGetVehicleInitiativePaymentInvoiceStarTransport();
		        // The security policy is installed before the client defaults are configured.
		        installWSSecurityPolicy((BindingProvider)processPort);

		        Client client = configureClientWithDefaults(processPort);
	
				// Cached before logging is enabled, so the port stays cached even if enableLog or
				// enableDebuglog throws.
				this.processPort = processPort;
	
				enableLog(client);
				// The trace setting is read only when the port is built, so it follows the company
				// whose pull triggered the build, not the companies that reuse the port later.
				if(companyConfiguration.isFordstarCommTracelogEnabled()) {
					enableDebuglog(logger, client, service, true);
				}
	
	        } catch (KeyStoreException e) {
	            // Every setup failure, including runtime ones, is wrapped in VMIException, so
	            // execute logs it and moves on to the next company.
	            throw new VMIException(e);
	        } catch (NoSuchAlgorithmException e) {
				throw new VMIException(e);
			} catch (CertificateException e) {
				throw new VMIException(e);
			} catch (FileNotFoundException e) {
				throw new VMIException(e);
			} catch (IOException e) {
				throw new VMIException(e);
			} catch (InvalidKeySpecException e) {
				throw new VMIException(e);
			} catch (FordstarException e) {
				throw new VMIException(e);
			} catch(RuntimeException e) {
				throw new VMIException(e);
			}
		}
        try {
			// Because the port is shared, the address and the site code header are set again on
			// every call, so each request carries the current company's site code.
			reconfigureAdressing(processPort, "urn:ford/star/services/v1/GenericPull");
			appendSiteCodeHeader(processPort, companyConfiguration.getSiteCode());
			return processPort;
		} catch (SOAPException e) {
			throw new VMIException(e);
		}
	}


}
