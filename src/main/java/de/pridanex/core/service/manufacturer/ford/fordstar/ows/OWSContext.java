/*
 * Runs the OWS interface of the Ford service. The constructor builds three workers,
 * ProcessRepairOrder, RequestClaimStatus and GetStandardCodes, and hands each this context. start
 * registers a generic message receiver, schedules three Quartz jobs and starts the workers, and
 * shutdown undoes these steps. The scheduled jobs call back into the execute methods, which, like
 * pushRepairOrder, act only while the started flag is set. Start, shutdown, the three execute
 * methods and pushRepairOrder are synchronized on this object, so a scheduled run never overlaps
 * another run or a push.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.ows;

import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.ObjectFactory;

import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.db.DatabaseDialect;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.DynamicSubService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.ford.CompanyConfiguration;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.statics.Environment;
import de.pridanex.shared.JAXBContextLoader;
import de.fernausoft.commons.FUTUREDELETE;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

/**
 * Die OWS-Schnittstelle.
 *
 */
public class OWSContext implements DynamicSubService {
	private static Logger logger = Logger.getLogger(OWSContext.class);
	
	
	protected final static String COBOL_PROGRAM = "001OWSR6.COB";
	
	/**
	 * Removes at most one leading zero from each number and keeps the order, returning a new list:
	 * "0123" becomes "123", "00123" becomes "0123", and "123" is unchanged. A null element throws
	 * a NullPointerException at startsWith.
	 */
	@FUTUREDELETE(description="Das Entfernen der führenden 0 kann später wieder entfallen")
	protected static List<String> stripDocumentId(Collection<String> orderNumbers){
		List<String> newOrderNumbers= new ArrayList<String> ();
		for (String orderNumber : orderNumbers){
			if ( orderNumber.startsWith("0") ){
				orderNumber = orderNumber.substring(1);
			}
			newOrderNumbers.add(orderNumber);
		}
		return newOrderNumbers;
	}
	
    /**
     * Each loader is created once per context and bound to one generated ObjectFactory: SPA
     * transport update, GSC transport update and the extended repair order. Workers reach them
     * through the package-private getters below.
     */
    private JAXBContextLoader spaTransportJAXBContextLoader     = JAXBContextLoader.newInstance( new Class[] { ObjectFactory.class });
    private JAXBContextLoader gscTransportJAXBContextLoader     = JAXBContextLoader.newInstance( new Class[] { _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ObjectFactory.class });
    private JAXBContextLoader dmsJAXBContextLoader              = JAXBContextLoader.newInstance( new Class[] { _generated.service.manufacturer.ford.ows.pro.ford.warrantyclaim.extended.repairorder.v1_0.ObjectFactory.class });

	private FordService fordService;
    private ProcessRepairOrder processRepairOrder;
	private RequestClaimStatus requestClaimStatus;
	private GetStandardCodes getStandardCodes;
    private CronJobData regularlyCronJobData;
    private CronJobData stadardCodesCronJobData;
    private CronJobData dailyCronJobData;
    /**
     * Becomes true only at the end of a successful start and is cleared first in shutdown. Every
     * execute method and pushRepairOrder checks it.
     */
    private boolean started = false;
    private GenericOWSMessageReceiver genericMessageReciever;
    
	
	/**
	 * The workers are created here rather than in start, and they get this context so they can
	 * reach the shared JAXB loaders.
	 */
	public OWSContext(final FordService fordService){
		this.fordService = fordService;
		this.processRepairOrder = new ProcessRepairOrder(fordService, this);
		this.requestClaimStatus = new RequestClaimStatus(fordService, this);
		this.getStandardCodes = new GetStandardCodes(fordService, this);
	}
	

	@Override
	public synchronized void start() throws ServiceException {
	    // The receiver is registered under "Ford::OWS" before the database check, so it stays
	    // registered even when start returns early. shutdown removes it under the same key.
	    this.genericMessageReciever = new GenericOWSMessageReceiver(this.fordService);
	    this.fordService.getServerContext().getGenericMessageReceiverContext().setGenericServerMessageReceiver("Ford::OWS", this.genericMessageReciever);
	    
	    // Without the PostgreSQL dialect, start only logs a warning and returns without an
	    // exception. started stays false, so the cron runs do nothing and pushRepairOrder throws.
	    if ( this.fordService.getServerContext().getDatabaseEngine().getDatabaseDialect() != DatabaseDialect.POSTGRESQL){
	        logger.warn("Die Schnittstelle OWS kann nicht gestartet werden, da keine externe Postgresql-Datenbank eingestellt wurde");
	        return;
	    }
	    
        try {
		    // Quartz fields are seconds, minutes, hours, day of month, month and day of week. This
		    // job fires at minutes 5 and 35 of every hour, for example 08:05:00 and 08:35:00.
		    this.regularlyCronJobData = this.fordService.getServerContext().getCronEngine().addQuarzCronJobFlex(
		            OWSRegularlyCronJob.class  ,"0 5,35 * * * ?");
		    
		    // Fires at 07:10:00 every day.
		    this.dailyCronJobData = this.fordService.getServerContext().getCronEngine().addQuarzCronJobFlex(
		            OWSDailyCronJob.class  ,"0 10 7 * * ?");
		    
		    // Fires at 01:20:00 from Monday to Saturday. Day of month is "?" because day of week
		    // is given.
		    this.stadardCodesCronJobData = this.fordService.getServerContext().getCronEngine().addQuarzCronJobFlex(
                    OWSStandardCodesCronJob.class  ,"0 20 1 ? * MON-SAT");
	        
            // start holds the lock here, so a job that fires in the meantime waits, and it sees
            // started as true only if all three workers have started.
            this.processRepairOrder.start();
            this.requestClaimStatus.start();
            this.getStandardCodes.start();
            
            this.started = true;
        } catch (JAXBException e) {
            throw new ServiceException(e);
        } catch (SchedulerException e) {
            throw new ServiceException("Fehler bei der Einstellung des Cronjobs", e);
        }
	}

	@Override
	public synchronized void shutdown() {
	    // Because shutdown is synchronized, a running execute method finishes first, and calls
	    // that wait for the lock return early once the flag is cleared.
	    this.started = false;
	    this.fordService.getServerContext().getGenericMessageReceiverContext().removeGenericServerMessageReceiver("Ford::OWS");
	    
	    // If removing one job throws, the remaining removals in this block are skipped. The error
	    // is logged, and the workers are still shut down below.
	    try {
            this.fordService.getServerContext().getCronEngine().removeCronJob(this.regularlyCronJobData);
            this.fordService.getServerContext().getCronEngine().removeCronJob(this.dailyCronJobData);
            this.fordService.getServerContext().getCronEngine().removeCronJob(this.stadardCodesCronJobData);
        } catch (SchedulerException e) {
            OWSContext.logger.error("Fehler beim Entfernen des CronJobs", e);
        }
	    
		this.processRepairOrder.shutdown();
		this.requestClaimStatus.shutdown();
		this.getStandardCodes.shutdown();
		
		// After this the worker fields are null, so the workers are not reachable through this
		// context.
		this.processRepairOrder = null;
		this.requestClaimStatus = null;
		this.getStandardCodes = null;
	}
	
    JAXBContextLoader getSpaTransportJAXBContextLoader(){
        return this.spaTransportJAXBContextLoader;
    }
    
    JAXBContextLoader getGscTransportJAXBContextLoader(){
        return this.gscTransportJAXBContextLoader;
    }

    JAXBContextLoader getDmsJAXBContextLoader(){
        return this.dmsJAXBContextLoader;
    }
    
	/**
	 * Validates each DMS company's "company[{company}].ows.enable" entry. An enabled company needs
	 * both its own dealer number and the certificate dealer number to be non-empty. Disabled
	 * companies pass. For example, if company 3 is enabled and the certificate dealer number is
	 * empty, company 3's entry gets an Error. isTest is not read.
	 */
	@Override
	public void configChange(final ConfigurationChangeEvent event, final boolean isTest) throws ConfigurationChangeException {
	    final List<Firma> firmen = this.fordService.getServerContext().getDmsEngine().getFirmen();
	    ConfigurationChangeEntry entry = null;
	    for ( final Firma f : firmen ){
	        entry = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].ows.enable");

	        // The result is recorded on the enable entry, not on the dealer number entries.
	        if ( entry.getNewValue().getBoolean()){
	            final ConfigurationChangeEntry checkCompanyDealerNumber = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].dealer-number");
	            final ConfigurationChangeEntry checkGlobalDealerNumber =  event.getConfigurationChangeEntry("certificate.dealer-number");
	            
	            if ( checkCompanyDealerNumber.getNewValue().isNotEmpty() && checkGlobalDealerNumber.getNewValue().isNotEmpty()){
	                entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
	            } else {
	                entry.setTestResult(ConfigurationChangeEntry.Result.Error, "OWS in Firma " + f.getFirmenNr() + " benötigt die Händlernummer beim Mandanten und die Zertifikats-Händlernummer");
	            }
	            
	        } else {
	            entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
	        }
	    }
	}
        
    /**
     * The daily run issues a claim status request of type Reconciliation.
     */
    protected synchronized void executeDailyCron(){
        if ( this.started == false ){
            return;
        }
        
        // In a test environment the run ends here, before any worker is called.
        if ( Environment.IS_TEST_ENVIRONMENT ){
            logger.debug("Testumgebung: Cronjobs werden nicht ausgeführt");
            return;
        }

        this.requestClaimStatus.executeClaimStatusRequest(RequestClaimStatus.ClaimType.Reconciliation);
    }
    
    /**
     * Asks the GetStandardCodes worker to fetch the standard codes, under the same started and
     * test environment guards.
     */
    protected synchronized void executeGetStandardCodes(){
        if ( this.started == false ){
            return;
        }
        
        if ( Environment.IS_TEST_ENVIRONMENT ){
            logger.debug("Testumgebung: Cronjobs werden nicht ausgeführt");
            return;
        }

        this.getStandardCodes.executeGetStandardCodes();
    }
	
	/**
	 * Repair orders are processed first, and then the ClaimStatus request is sent, both under one
	 * lock.
	 */
	protected synchronized void executeRegularlyCron(){
	    if ( this.started == false ){
	        return;
	    }
	    
	    if ( Environment.IS_TEST_ENVIRONMENT ){
	        logger.debug("Testumgebung: Cronjobs werden nicht ausgeführt");
	        return;
	    }

        this.processRepairOrder.execute();
		this.requestClaimStatus.executeClaimStatusRequest( RequestClaimStatus.ClaimType.ClaimStatus );
	}
	
	/**
	 * Quartz computes the next fire time from the current time when given null. At 08:20 this
	 * returns 08:35:00 on the same day.
	 */
	protected Date getRegularlyCronNextFireTime(){
	    return this.regularlyCronJobData.getCronTrigger().getFireTimeAfter(null);
	}

    /**
     * Fails with an OWSException if the interface is not started or if fileName does not exist
     * under the DMS temp path. Otherwise it passes the company configuration, the employee and the
     * file to ProcessRepairOrder.
     */
    public synchronized void pushRepairOrder(final int companyCode, final int employeeId, final String fileName ) throws OWSException {
        if ( this.started == false ){
            throw new OWSException("Schnittstelle nicht aktiv");
        }
        final CompanyConfiguration companyConfiguration = this.fordService.findCompanyConfiguration(companyCode);
        final File file = new File(this.fordService.getServerContext().getDmsEngine().getDmsTmpPath(), fileName);
        if ( file.exists() == false){
            throw new OWSException("Datei " + file.getAbsolutePath() + " wurde nicht gefunden");
        }
        
        this.processRepairOrder.pushRepairOrder(companyConfiguration, employeeId, file );
    }
}
