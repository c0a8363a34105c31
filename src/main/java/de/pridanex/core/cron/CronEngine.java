package de.pridanex.core.cron;

import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.cron.JobData;
import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.api.cron.StaticJob;
import de.pridanex.core.engine.ServerEngine;
import de.pridanex.core.utils.SynchronizedDateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * Engine for time-controlled execution. It runs Quartz jobs with their own cron expression, and
 * static jobs that are bound to one of five fixed intervals.
 */
public interface CronEngine extends ServerEngine {

    /**
     * Interface fields are implicitly static and final, so every implementer and caller shares
     * this one instance. Pattern: two-digit day and month, four-digit year, then 24-hour time to
     * the second.
     */
    public static final SimpleDateFormat xmlDateFormat = new SynchronizedDateFormat("dd.MM.yyyy HH:mm:ss");

    /**
     * Fügt einen neuen CronJob hinzu.
     * 
     * @param clazz
     * @param cronSchedule
     * 
     * @return Zeitpunkt der ersten Ausführung
     * @throws SchedulerException
     */
    public abstract Date addQuarzCronJob(Class<? extends Job> clazz,
            String cronSchedule) throws SchedulerException;

    /**
     * Fügt einen neuen CronJob hinzu.
     * 
     * @param clazz
     * @param cronSchedule
     * @return CronJobData Objekt mit Informationen über den eingeplanten CronJob
     * @throws SchedulerException
     */
    public abstract CronJobData addQuarzCronJobFlex(Class<? extends Job> clazz,
            String cronSchedule) throws SchedulerException;

    /**
     * Fügt einen neuen CronJob hinzu.
     * 
     * @param clazz
     * @param cronSchedule
     * @param jobData
     * @return Zeitpunkt der ersten Ausführung
     * @throws SchedulerException
     */
    public abstract Date addQuarzCronJob(Class<? extends Job> clazz,
            String cronSchedule, JobData ... jobData) throws SchedulerException;

    /**
     * Fügt einen neuen CronJob hinzu.
     * 
     * @param clazz
     * @param cronSchedule
     * @param jobData
     * @return CronJobData Objekt mit Informationen über den eingeplanten CronJob
     * @throws SchedulerException
     */
    public abstract CronJobData addQuarzCronJobFlex(Class<? extends Job> clazz,
            String cronSchedule, JobData ... jobData) throws SchedulerException;

    /**
     * Fügt einen neuen CronJob hinzu.
     * 
     * @param clazz
     * @param cronSchedule
     * @param jobDataMap
     *            Daten, die in die JobDataMap des JobDetail-Objektes eingefügt werden sollen.
     * @return Zeitpunkt der ersten Ausführung
     * @throws SchedulerException
     */
    public abstract Date addQuarzCronJob(Class<? extends Job> clazz,
            String cronSchedule, Map<String, Object> jobDataMap)
            throws SchedulerException;

    /**
     * Fügt einen neuen CronJob hinzu.
     * 
     * @param clazz
     * @param cronSchedule
     * @param jobDataMap
     * @return CronJobData Objekt mit Informationen über den eingeplanten CronJob
     * @throws SchedulerException
     */
    public abstract CronJobData addQuarzCronJobFlex(Class<? extends Job> clazz,
            String cronSchedule, Map<String, Object> jobDataMap)
            throws SchedulerException;

    /**
     * Takes a ready-built trigger, so the caller decides its identity, misfire handling and start
     * time. The cronSchedule variants build a trigger and end up here.
     */
    public abstract CronJobData addQuarzCronJobFlex(Class<? extends Job> clazz, CronTrigger trigger, Map<String,Object> jobDataMap) throws SchedulerException;

    /**
     * Löscht einen eingeplanten CronJob
     * 
     * @param cronJob
     *            Infos zum CronJob
     * @throws SchedulerException
     */
    public abstract void removeCronJob(CronJobData cronJob)
            throws SchedulerException;

    /**
     * Gives direct access to the Quartz scheduler. In DefaultCronEngine it stays null until
     * initEngine has run.
     */
    public Scheduler getScheduler();

    /**
     * Fügt einen neuen statischen CronJob hinzu
     * 
     * @param staticJob
     *            Der statische Job
     * @param intervall
     *            Das Intervall, in dem der Job ausgeführt werden soll
     */
    public abstract void addStaticQuarzJob(StaticJob staticJob,
            StaticCronTaskIntervall intervall);

    /**
     * Löscht einen statischen CronJob
     * 
     * @param staticJob
     *            Der statische Job
     * @param intervall
     *            Das Intervall, in dem der Job ausgeführt werden soll
     */
    public abstract void removeStaticQuarzJob(StaticJob staticJob,
            StaticCronTaskIntervall intervall);

}
