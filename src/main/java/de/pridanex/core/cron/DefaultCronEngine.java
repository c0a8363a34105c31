/*
 * Wraps one Quartz scheduler as a server engine and offers two kinds of scheduling. For static
 * jobs, initEngine creates and starts the scheduler and registers five fixed cron triggers that
 * all run the nested StaticJobs class. When a trigger fires, StaticJobs maps the trigger name to
 * an interval and calls executeIntervallJobs, which runs every StaticJob in that interval's list.
 * For dynamic jobs, each addQuarzCronJob and addQuarzCronJobFlex overload funnels into the
 * CronTrigger variant, which schedules a fresh JobDetail and returns a CronJobData that
 * removeCronJob later deletes by job key. The scheduler field is only assigned in initEngine, so
 * every scheduling call needs initEngine to have run first.
 */
package de.pridanex.core.cron;

import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.cron.JobData;
import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.api.cron.StaticJob;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.AbstractTrigger;

/**
 * 
 * @see CronEngine
 *
 */
public class DefaultCronEngine extends AbstractServerEngine implements CronEngine {
    // -------------------------------------------------------------------------
    // Hilfsklasse für statische Jobs
    // -------------------------------------------------------------------------
    public static class StaticJobs implements Job {
        
        /**
         * Quartz runs this on one of its worker threads and instantiates the class reflectively
         * for each firing, so it stays a public static nested class with the implicit no-arg
         * constructor.
         */
        @Override
        public void execute(JobExecutionContext context) throws JobExecutionException {
            // Casts the registered engine to this class so the nested job can reach the private
            // executeIntervallJobs and the per-interval lists.
            DefaultCronEngine cronEngine = (DefaultCronEngine) ServerContext.getSingleInstance().getCronEngine();
            
            // Only the trigger's name is needed; it is the identity set for the five static
            // triggers in initQuarz.
            @SuppressWarnings("rawtypes")
            AbstractTrigger trigger = (AbstractTrigger) context.getTrigger();
            
            // Intervall anhand des Trigger-Namens bestimmen
    		StaticCronTaskIntervall intervall = null;
    		// Example: a firing of the trigger named by hourlyTriggerName yields HOURLY. A name
    		// that matches none of the five leaves intervall null, which executeIntervallJobs logs
    		// and then returns.
    		if ( DefaultCronEngine.minutelyTriggerName.equals(trigger.getName()) )
    			intervall = StaticCronTaskIntervall.MINUTELY;
    		else if ( DefaultCronEngine.hourlyTriggerName.equals(trigger.getName()) )
    			intervall = StaticCronTaskIntervall.HOURLY;
    		else if ( DefaultCronEngine.dailyTriggerName.equals(trigger.getName()) )
    			intervall = StaticCronTaskIntervall.DAILY;
    		else if ( DefaultCronEngine.weeklyTriggerName.equals(trigger.getName()) )
    			intervall = StaticCronTaskIntervall.WEEKLY;
    		else if ( DefaultCronEngine.monthlyTriggerName.equals(trigger.getName()) )
    			intervall = StaticCronTaskIntervall.MONTHLY;
    		
    		// All five static triggers share this one job class, so the interval is the only thing
    		// that tells the firings apart.
    		cronEngine.executeIntervallJobs(intervall, context);
        }
        
    }
    // -------------------------------------------------------------------------
    
    private static Logger logger = Logger.getLogger(DefaultCronEngine.class);
    
    /**
     * These names are used both when creating the triggers and when decoding them in StaticJobs,
     * so the five values must stay distinct.
     */
    private static String minutelyTriggerName = "minutelyTrigger";
    private static String hourlyTriggerName = "hourlyTrigger";
    private static String dailyTriggerName = "dailyTrigger";
    private static String weeklyTriggerName = "weeklyTrigger";
    private static String monthlyTriggerName = "montlyTrigger";
    
    
    /** Quartz-Scheduler */
    private Scheduler quarzSchededuler;
    
    /** Statische Jobs */
    private List<StaticJob> minutelyJobs = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let Quartz threads iterate while other threads add or remove jobs; a run
     * iterates a snapshot, so a job added mid-run first executes at the next firing.
     */
    private List<StaticJob> hourlyJobs = new CopyOnWriteArrayList<>();
    private List<StaticJob> dailyJobs = new CopyOnWriteArrayList<>();
    private List<StaticJob> weeklyJobs = new CopyOnWriteArrayList<>();
    private List<StaticJob> monthlyJobs = new CopyOnWriteArrayList<>();
    
    /**
     * CREATED is the only state from which initEngine proceeds.
     */
    public DefaultCronEngine() {
        super();
        setEngineState(EngineState.CREATED);
    }

    @Override
    public void initEngine() throws EngineException {
        // Any later call returns without effect, so a second scheduler and duplicate static
        // triggers are never created.
        if (getEngineState() != EngineState.CREATED)
            return;
        setEngineState(EngineState.INITIALIZING);
        
        try {
            initQuarz();
        } catch (SchedulerException e) {
            // Keeps the Quartz exception as the cause; the state stays INITIALIZING on failure.
            throw new EngineException("Fehler beim initialisieren der CronEngine: " + e.getLocalizedMessage(), e);
        }
        
        setEngineState(EngineState.INITIALIZED);
    }
    
    private void addQuarzCronJob(Class <? extends Job> clazz, String jobName, String jobGroup, String triggerName, String triggerGroup, String cronSchedule) throws SchedulerException {
       // Passing null means no job data is copied.
       addQuarzCronJob(clazz, jobName, jobGroup, triggerName, triggerGroup, cronSchedule, null);
    }
    
    /**
     * Uses explicit job and trigger keys; Quartz rejects scheduling a key that already exists,
     * which is why this path runs only once per scheduler.
     */
    private void addQuarzCronJob(Class <? extends Job> clazz, String jobName, String jobGroup, String triggerName, String triggerGroup, String cronSchedule, Map<String,Object> jobDataMap) throws SchedulerException {
        JobDetail job = JobBuilder.newJob(clazz).withIdentity(jobName, jobGroup).build();
        // Falls ein JobDataMap gegeben wurde, die Daten aus dieser in das Job-Objekt einfügen
        if(jobDataMap != null) {
            JobDataMap jobMap = job.getJobDataMap();
            for(String key : jobDataMap.keySet()) {
                jobMap.put(key, jobDataMap.get(key));
            }
        }
        // CronScheduleBuilder throws a RuntimeException for an unparsable expression; this trigger
        // keeps Quartz's default misfire handling.
        CronTrigger trigger = (CronTrigger) TriggerBuilder.newTrigger().withIdentity(triggerName, triggerGroup).withSchedule(CronScheduleBuilder.cronSchedule(cronSchedule)).build();
        // scheduleJob returns the first fire time, used here only for the trace log.
        Date nextExecution = quarzSchededuler.scheduleJob(job, trigger);
        LoggerUtils.trace(logger, "Plane Job ''{0}'' (Job-Gruppe ''{1}''), Trigger ''{2}'' (Trigger-Gruppe ''{3}'') in den Quartz-Scheduler ein. Klasse {4}, Schdule: {5}, Nächste Ausführung: {6}", new Object[]{jobName, jobGroup, triggerName, triggerGroup, clazz.toString(), cronSchedule, nextExecution});
    }

    @Override
    public Date addQuarzCronJob(Class<? extends Job> clazz, String cronSchedule) throws SchedulerException {
    	// The cast picks the Map overload; a bare null would be ambiguous against the varargs
    	// overload.
    	return addQuarzCronJobFlex(clazz, cronSchedule, (Map<String,Object>)null).getCronTrigger().getNextFireTime();
    }
    
    @Override
    public Date addQuarzCronJob(Class<? extends Job> clazz, String cronSchedule, JobData ... jobDatas) throws SchedulerException {
        // scheduleJob sets the first fire time on the passed trigger, so reading it back
        // afterwards gives the first execution date.
        return addQuarzCronJobFlex(clazz, cronSchedule, jobDatas).getCronTrigger().getNextFireTime();
    }
    
    @Override
    public Date addQuarzCronJob(Class<? extends Job> clazz, String cronSchedule, Map<String,Object> jobDataMap) throws SchedulerException {
    	return addQuarzCronJobFlex(clazz, cronSchedule, jobDataMap).getCronTrigger().getNextFireTime();
    }
    
    @Override
    public CronJobData addQuarzCronJobFlex(Class<? extends Job> clazz, String cronSchedule) throws SchedulerException {
    	return addQuarzCronJobFlex(clazz, cronSchedule, (Map<String,Object>)null);
    }
    
    @Override
    public CronJobData addQuarzCronJobFlex(Class<? extends Job> clazz, String cronSchedule, JobData ... jobDatas) throws SchedulerException {
        Map<String, Object> map = null;
        
        // Null or empty varargs produce a null map, meaning no job data. For duplicate keys the
        // later JobData wins.
        if(jobDatas != null && jobDatas.length != 0) {
            map = new HashMap<>();
            for(JobData jobData : jobDatas) {
                map.put(jobData.getKey(), jobData.getValue());
            }
        }
        
        return addQuarzCronJobFlex(clazz, cronSchedule, map);
    }
    
    @Override
    public CronJobData addQuarzCronJobFlex(Class<? extends Job> clazz, String cronSchedule, Map<String,Object> jobDataMap) throws SchedulerException {
    	// With DoNothing, missed firings (for example while all worker threads are busy) are
    	// skipped and the trigger waits for its next regular time.
    	CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(cronSchedule).withMisfireHandlingInstructionDoNothing();
        // No identity is given, so Quartz generates a unique trigger key and the same class can be
        // scheduled any number of times.
        final CronTrigger trigger = (CronTrigger) TriggerBuilder.newTrigger().withSchedule(scheduleBuilder).build();
        return addQuarzCronJobFlex(clazz, trigger, jobDataMap);
    }
    
    @Override
    public CronJobData addQuarzCronJobFlex(Class<? extends Job> clazz, CronTrigger trigger, Map<String, Object> jobDataMap) throws SchedulerException {
        // Also gets a generated key; that key inside the returned CronJobData is the only handle
        // removeCronJob has.
        JobDetail job = JobBuilder.newJob(clazz).build();
        
        // Falls ein JobDataMap gegeben wurde, die Daten aus dieser in das Job-Objekt einfügen
        if(jobDataMap != null) {
            // Copies entry by entry into the job's own map, so later changes to the caller's map
            // are not seen by the job.
            JobDataMap jobMap = job.getJobDataMap();
            for(String key : jobDataMap.keySet()) {
                jobMap.put(key, jobDataMap.get(key));
            }
        }

        // The returned date is ignored because the trigger now carries its next fire time.
        quarzSchededuler.scheduleJob(job, trigger);
        
        LoggerUtils.trace(logger, "Plane Job \"{0}\" in den Quartz-Scheduler ein. Schdule: \"{1}\". Nächste Ausführung: {2}", new Object[]{clazz.getName(), trigger.getCronExpression(), trigger.getNextFireTime()});
        
        return new CronJobData(trigger, job);
    }
    
    @Override
    public void removeCronJob(CronJobData cronJob) throws SchedulerException {
        // A null handle or an already shut-down scheduler is treated as nothing to remove.
        if(cronJob == null)
            return;
        if( quarzSchededuler.isShutdown()) 
            return;
        // deleteJob also removes the job's triggers; false means the key is unknown, for example
        // when the job was already deleted.
        if(quarzSchededuler.deleteJob(cronJob.getJobDetail().getKey()) == false) {
            throw new SchedulerException("Der CronJob wurde nicht gefunden");
        }
    }
    
    @Override
    public Scheduler getScheduler() {
        return quarzSchededuler;
    }
    
	/**
	 * Builds the scheduler from inline properties and schedules the static triggers: every minute
	 * at second 0, hourly at minute 5, daily at 01:10, Saturdays at 01:15 and on the 1st of each
	 * month at 01:20.
	 */
	private void initQuarz() throws SchedulerException {
		// Set before the factory is built so the scheduler sees it at creation.
		System.setProperty("org.terracotta.quartz.skipUpdateCheck", "true");
        //1. Konfiguration festlegen
        Properties prop = new Properties();
        prop.setProperty("org.quartz.scheduler.instanceName", "Cron");
        // At most ten jobs, static batches included, can run at the same time.
        prop.setProperty("org.quartz.threadPool.threadCount", "10");
        prop.setProperty("org.quartz.scheduler.threadName", "Cron_Executioner");
        
        //2. SchedulerFactory und Scheduler erzeugen
        SchedulerFactory sf = new StdSchedulerFactory(prop);
        // With these properties StdSchedulerFactory creates an in-memory scheduler.
        quarzSchededuler = sf.getScheduler();
        
        //3. Scheduler starten
        quarzSchededuler.start();
        
        
        //4. Statische Cron-Jobs einplanen
        //minute
        addQuarzCronJob(StaticJobs.class, "minutelyJobs", "cron", DefaultCronEngine.minutelyTriggerName, "cron", "0  * * * * ?");
        //stunde
        addQuarzCronJob(StaticJobs.class, "hourlyJobs", "cron", DefaultCronEngine.hourlyTriggerName, "cron", "0  5 * * * ?");
        //tag
        addQuarzCronJob(StaticJobs.class, "dailyJobs", "cron", DefaultCronEngine.dailyTriggerName, "cron", "0 10 1 * * ?");
        //woche
        addQuarzCronJob(StaticJobs.class, "weeklyJobs", "cron", DefaultCronEngine.weeklyTriggerName, "cron", "0 15 1 ? * SAT");
        //monat
        addQuarzCronJob(StaticJobs.class, "monthlyJobs", "cron", DefaultCronEngine.monthlyTriggerName, "cron", "0 20 1 1 * ?");
	}

	@Override
	public void addStaticQuarzJob(StaticJob staticJob, StaticCronTaskIntervall intervall) {
		List<StaticJob> jobs = null;
    	
    	// A null interval makes this switch throw NullPointerException before anything is added.
    	switch (intervall) {
		case MINUTELY:
			jobs = minutelyJobs;
			break;
		case HOURLY:
			jobs = hourlyJobs;
			break;
		case DAILY:
			jobs = dailyJobs;
			break;
		case WEEKLY:
			jobs = weeklyJobs;
			break;
		case MONTHLY:
			jobs = monthlyJobs;
			break;
		default:
			throw new RuntimeException("Der gewählte Intervall " + intervall + " ist unbekannt!");
		}
    	
    	logger.debug("Statischer CronJob " + staticJob.getClass().getName() + " wird mit dem Intervall " + intervall.toString() + " im System hinzugefügt");
        // The list does not reject duplicates; a job added twice runs twice per firing.
        jobs.add(staticJob);
	}
	
	/**
	 * Führt alle statischen Jobs des angegebenen Intervalles aus.
	 * 
	 * @param staticTaskIntervall
	 * Statisches Intervall, in dem die Jobs ausgeführt werden sollen.
	 */
	private void executeIntervallJobs(StaticCronTaskIntervall staticTaskIntervall, JobExecutionContext context) {
		// Schutz gegen fehlerhafte Aufrufe
		if ( staticTaskIntervall == null ) {
			// Reached when a firing's trigger name matched no known interval.
			logger.error("Das gewünschte statische Intervall für die Ausführung angemeldeter Jobs war null");
			return;
		}
		
		List<StaticJob> jobs = null;
		
		switch (staticTaskIntervall) {
		case MINUTELY:
			jobs = this.minutelyJobs;
			break;
		case HOURLY:
			jobs = this.hourlyJobs;
			break;
		case DAILY:
			jobs = this.dailyJobs;
			break;
		case WEEKLY:
			jobs = this.weeklyJobs;
			break;
		case MONTHLY:
			jobs = this.monthlyJobs;
			break;
		default:
			logger.error("Das gewünschte statische Intervall für die Ausführung angemeldeter Jobs ist unbekannt: " + staticTaskIntervall);
			break;
		}
		
		// Jobs run one after another on the Quartz thread of this firing, so a slow job delays the
		// rest of its interval.
		for ( StaticJob job : jobs ) {
			try {
				// Each job gets its own context built from the Quartz context of the current
				// firing.
				job.execute(StaticJobExecutionContextImpl.buildFromJobExecutionContext(context));
			} catch (JobExecutionException e) {
				// Exceptions are caught per job, so a failing job does not stop the remaining jobs
				// in the list.
				logger.error("Fehler während der Ausführung von " + job.getClass().getName() + ": " + e.getLocalizedMessage(), e);
			} catch (RuntimeException e) {
				logger.error("Fehler während der Ausführung eines statischen " + staticTaskIntervall + "-Crontasks", e);
			}
		}
	}

	@Override
	public void removeStaticQuarzJob(StaticJob staticJob, StaticCronTaskIntervall intervall) {
		// A null interval is only logged; the job is not removed.
		if ( intervall == null ) {
			logger.error("Das gewünschte Intervall war null");
			return;
		}
		
		List<StaticJob> jobs = null;
		
		switch (intervall) {
		case MINUTELY:
			jobs = this.minutelyJobs;
			break;
		case HOURLY:
			jobs = this.hourlyJobs;
			break;
		case DAILY:
			jobs = this.dailyJobs;
			break;
		case WEEKLY:
			jobs = this.weeklyJobs;
			break;
		case MONTHLY:
			jobs = this.monthlyJobs;
			break;
		default:
			logger.error("Das angegebene statische Intervall ist unbekannt: " + intervall);
			break;
		}
	
		logger.debug("Statischer CronTask " + staticJob.getClass().getName() + " wird aus dem Intervall " + intervall.toString() + " entfernt");
		// Removes the first element equal to staticJob; if it is absent, nothing changes.
		jobs.remove(staticJob);
		
	}

    @Override
    public synchronized void shutdownEngine() {
    	logger.debug("Herunterfahren...");
        // The scheduler exists only after initialization, so an engine that never reached
        // INITIALIZED has nothing to shut down.
        if(this.isMinimalEngineState(EngineState.INITIALIZED)) {
            try {
				// Waits for no running jobs; quartz's no-argument shutdown returns without waiting
				// for jobs to complete.
				quarzSchededuler.shutdown();
			} catch (SchedulerException e) {
				logger.error("Fehler beim herunterfahren des Quarz-Schedulers", e);
			}
        }
        // Set even when the scheduler shutdown failed, so the engine counts as stopped in every
        // case.
        setEngineState(EngineState.STOPPED);
    }

    @Override
    public String getEngineName() {
        return "Cron Engine";
    }

    @Override
    public String getEngineDescription() {
        return "Die Cron Engine ermöglicht die zeitgesteuerte Ausführung im System angemeldeter Tasks.";
    }
}
