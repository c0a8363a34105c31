/*
 * Gathers status data from the registered appenders into JSON files in a status-updates work
 * folder and later sends those files to the central service, driven by two Quartz jobs. The
 * collect job runs at minute 2 of every hour and writes a continuous update file, plus a daily
 * file once per day from 6 o'clock. The send job runs twice an hour, transmits the queued files
 * oldest first and deletes each one after it is sent successfully. Both jobs reach the engine
 * through the ServerContext singleton, and nothing is collected or sent without an active
 * contract.
 */
package de.pridanex.core.status;

import de.pridanex.api.status.StatusAppender;
import de.pridanex.core.ServerContext;
import de.pridanex.core.dms.DMSRuntimeException;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.Utils;
import de.bravania.shared.transport.TransportException;
import de.bravania.shared.transport.TransportRequest;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

public class StatusEngineImpl extends AbstractServerEngine implements ServerStatusEngine{

	private static Logger logger = Logger.getLogger(ServerStatusEngine.class);
	private static final int DailyStatusClockTime = 6; //6 Uhr morgens
	/**
	 * Seven days in milliseconds (604,800,000, within int range); queued files whose name
	 * timestamp is older than this are deleted unsent.
	 */
	private static final long STATUS_FILE_MAX_AGE = 1000 * 60 * 60 * 24 * 7; // Eine Woche
	
	private ServerContext context;

	/**
	 * Quartz creates job instances itself, so this static class reaches the engine through the
	 * ServerContext singleton. Runtime errors are only logged, and the annotation keeps a run from
	 * overlapping the previous one. The send job below works the same way.
	 */
	@DisallowConcurrentExecution
	public static class CollectStatusJob implements Job {
		public void execute(JobExecutionContext context) throws JobExecutionException {
			try{
				((StatusEngineImpl)ServerContext.getSingleInstance().getStatusEngine()).doCollectData();
			} catch (RuntimeException e){
				logger.error("Fehler beim Erstellen der Statusnachricht", e);;
			}
		}
	}
	
	@DisallowConcurrentExecution
	public static class SendStatusJob implements Job {
		public void execute(JobExecutionContext context) throws JobExecutionException {
			try{
				((StatusEngineImpl)ServerContext.getSingleInstance().getStatusEngine()).doSendData();
			} catch (RuntimeException e){
				logger.error("Fehler beim Senden der Statusnachricht", e);;
			}
		}
	}

	/**
	 * Appenders are unique by name, which addStatusAppender enforces; the set is guarded by this
	 * object's monitor.
	 */
	private Set<StatusAppender> appenderMap = new HashSet<>();
	private File workPath = null;
	/**
	 * True while a send run is transmitting. It is only touched under the monitor, so a second
	 * send run returns at once instead of sending the same files.
	 */
	private boolean sendactive = false;
	
	public StatusEngineImpl(ServerContext context) {
		this.context = context;
		workPath = new File(context.getServerProperties().getCoreWorkPath(), "status-updates");
		workPath.mkdirs();
	}

	@Override
	public String getEngineName() { return "StatusEngine"; }

	@Override
	public String getEngineDescription() { return "Übertragung von Statusinformationen in einem festgelegten Intervall"; }

	@Override
	public void startEngine() throws EngineException, StateException {
		setEngineState(EngineState.STARTING);
		try{
			// Quartz cron fields start with seconds, so this fires at second 0 of minute 2 in
			// every hour.
			context.getCronEngine().addQuarzCronJob(CollectStatusJob.class, "0 2 * * * ?");
			// Gives a minute from 5 to 28, since casting Math.random()*24 yields 0 to 23. For
			// example, 17 gives 0 17/30 * * * ?, which fires at :17 and :47.
			int minuteInHour = 5 + (int)(Math.random()*24);
			context.getCronEngine().addQuarzCronJob(SendStatusJob.class, "0 " + minuteInHour + "/30 * * * ?");
		} catch (SchedulerException e){
			logger.error("Fehler beim hinzufügend des Cronjobs für die Statusnachrichten", e);
			// If either job can't be scheduled, the engine stays FAILED.
			setEngineState(EngineState.FAILED);
			return;
		}
		setEngineState(EngineState.STARTED);
	}

	/**
	 * Each appender's data is stored under its name in the JSON, so names must be non-empty and
	 * unique. The method is synchronized with doCollectData, so the set can't change during a
	 * collection.
	 */
	@Override
	public synchronized void addStatusAppender(StatusAppender statusAppender) {
		if(statusAppender.getName() == null || "".equals(statusAppender.getName())){
			throw new IllegalArgumentException("Der StatusAppender hat keinen Namen");
		}
		for(StatusAppender appender : appenderMap){
			if(appender.getName().equals(statusAppender.getName())){
				throw new IllegalArgumentException("Der StatusAppender mit dem angegebenen Namen '" + statusAppender.getName() + "' wurde bereits hinzugefügt");
			}
		}
		appenderMap.add(statusAppender);
	}

	
	/**
	 * Only writes files; sending happens in doSendData. The monitor is held for the whole run, so
	 * appenders can't be added meanwhile.
	 */
	private synchronized void doCollectData(){
		if (!context.getLicenseEngine().isContractActive())
			return;
		
		try {
			logger.debug("Sammle Statusdaten (Continuous)");
			JSONObject params = new JSONObject();
			JSONObject appenders = new JSONObject();
			
			long localTime = System.currentTimeMillis();
			long executionStart = localTime;
			
			if(Utils.getLastNTPToLocalTimeDiff() != null){
				params.put("ntpoffset", Utils.getLastNTPToLocalTimeDiff());
			}
			params.put("localtime", localTime);
			params.put("appenders", appenders);
			
			// A failing appender is logged and a null result is skipped; either way, only that
			// appender's key is missing.
			for(StatusAppender appender : appenderMap){
				try {
					JSONObject data = appender.pullStatus(StatusAppender.Interval.Continuous);
					if (data != null) {
						appenders.put(appender.getName(), data);
					}
				} catch (RuntimeException e){
					logger.error("Beim Hinzufügen der Daten vom Appender '" + appender.getName() + "' kam es zu einem Fehler", e);
				}
			}

			params.put("executiontime", System.currentTimeMillis() - executionStart);
			TransportRequest request = new TransportRequest("put", "dmsstatus", "update", params);
			File updateFile = new File(workPath, DateUtils.createDateFormat_yyyyMMddHHmmss().format(new Date()) + "_update.json");
			Utils.writeStringToFile(updateFile, request.toString(), "UTF-8");
			
			logger.debug("Statusdaten zusammengetragen (Continuous)");
			
			// Runs at most once per calendar day and not before 6. For example, at 05:02 it is
			// skipped, at 06:02 it runs and stores the date, and later runs that day skip it.
			if (!this.isLastDailyCollectedDateToday() && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= DailyStatusClockTime) {
				logger.debug("Sammle Statusdaten (EarlyDaily)");
				params = new JSONObject();
				appenders = new JSONObject();
				
				localTime = System.currentTimeMillis();
				executionStart = localTime;
				
				if (Utils.getLastNTPToLocalTimeDiff() != null) {
					params.put("ntpoffset", Utils.getLastNTPToLocalTimeDiff());
				}
				params.put("localtime", localTime);
				params.put("appenders", appenders);
				
				// Appender exceptions are not caught per appender here. A RuntimeException ends
				// the method before the date is stored, the job logs it, and the daily part is
				// tried again on the next hourly run.
				for (StatusAppender appender : appenderMap) {
					JSONObject data = appender.pullStatus(StatusAppender.Interval.EarlyDaily);
					if (data != null) {
						appenders.put(appender.getName(), data);
					}
				}
				params.put("executiontime", System.currentTimeMillis() - executionStart);
				request = new TransportRequest("put", "dmsstatus", "dailyupdate", params);
				updateFile = new File(workPath, DateUtils.createDateFormat_yyyyMMddHHmmss().format(new Date()) + "_update_daily.json");
				Utils.writeStringToFile(updateFile, request.toString(), "UTF-8");
				context.getServerProperties().setDate("status.last-daily-collected-date", new Date());
				
				logger.debug("Statusdaten zusammengetragen (EarlyDaily)");
			}
			
			
		} catch(IOException e){
			logger.error("Fehler beim Erstellen der Statusnachricht", e);;
		}
	}
	/**
	 * The monitor guards only the check and set of sendactive, not the transfers, so collection
	 * can keep writing files meanwhile. Files written after the listing wait for a later run.
	 */
	private void doSendData(){
		synchronized (this) {
			// Nicht versenden, wenn kein aktiver Vertrag vorhanden ist
			if (!context.getLicenseEngine().isContractActive())
				return;
			// Nicht versenden, wenns derzeit bereits läuft.
			if (this.sendactive)
				return;
			this.sendactive = true;
		}
		
		try{
			File[] files = workPath.listFiles(new FileFilter() {
				
				@Override
				public boolean accept(File pathname) {
					// Nur json datein, die auch tatsächlich Dateien sind
					return (pathname.getName().endsWith(".json") && pathname.isFile());
				}
			});
			// The fixed-width timestamp prefix makes name order chronological.
			Arrays.sort(files);
			
			for(File file : files){
				TransportRequest request = null;
				try {
					Date ts = DateUtils.createDateFormat_yyyyMMddHHmmss().parse(file.getName().substring(0, 14));
					// For example, a file stamped eight days ago is deleted without being sent.
					if(ts.getTime() > (System.currentTimeMillis() - STATUS_FILE_MAX_AGE)){
						logger.debug("Versende Statusdaten aus Datei " + file.getName());
						request = TransportRequest.parseRequest(Utils.getStringContent(new FileInputStream(file), "UTF-8"));
					} else {
						logger.warn("Datei " +file.getAbsolutePath() + " ist zu alt und wird verworfen");
						file.delete();
					}
				} catch (ParseException e) {
					logger.error("Datei " + file.getAbsolutePath() + " entspricht nicht dem erwarteten Dateiformat und wird gelöscht", e);
					file.delete();
				} catch (JSONException e){
					logger.error("Datei " + file.getAbsolutePath() + " entspricht nicht dem erwarteten Dateiformat und wird gelöscht", e);
					file.delete();
				} catch (FileNotFoundException e) {
					logger.error("Datei " + file.getAbsolutePath() + " konnte nicht eingeladen werden und wird gelöscht", e);
					file.delete();
				} catch (IOException e) {
					logger.error("Datei " + file.getAbsolutePath() + " konnte nicht eingeladen werden und wird gelöscht", e);
					file.delete();
				}
				if(request != null){
					try {
						context.sendTransportRequest(request);
						// The file is deleted only after a successful send. On any of the errors
						// below it stays and is retried on later runs until it passes the maximum
						// age.
						file.delete();
						logger.debug("Daten wurden erfolgreich übertragen");
					} catch (DMSRuntimeException e) {
						logger.error("Der DMS-Key konnte nicht ermittelt werden", e);
					} catch (IOException e) {
						logger.debug("Übertragungsfehler - Neuversuch zu einem späteren Zeitpunkt", e);
					} catch (TransportException e) {
						logger.error("Der Server meldete einen Fehler: " +e.getLocalizedMessage());
					}
				}
			}
		} finally {
			// Reset in finally so an exception in the loop can't leave sending blocked.
			synchronized (this) {
				this.sendactive = false;
			}
		}
	}

	/**
	 * Sent at once instead of being queued as a file, so a failed transfer is only logged and not
	 * retried. executiontime is fixed at 0 and the state goes in additional_infos.
	 */
	@Override
	//TODO ggf auch als Appender implementieren
	public void sendPowerstate(int state) {
		try {
			logger.debug("Sende Powerstate " + state + " an die Zentrale");
			JSONObject params = new JSONObject();
			JSONObject additional_infos = new JSONObject();
			additional_infos.put("state", state);
			
			long localTime = System.currentTimeMillis();
			
			if (Utils.getLastNTPToLocalTimeDiff() != null) {
				params.put("ntpoffset", Utils.getLastNTPToLocalTimeDiff());
			}
			params.put("localtime", localTime);
			params.put("executiontime", 0);
			params.put("additional_infos", additional_infos);
			TransportRequest request = new TransportRequest("put", "dmsstatus", "power", params);
			context.sendTransportRequest(request);
		} catch (JSONException e) {
			logger.error("Powerstate konnte nicht übermittelt werden", e);
		} catch (DMSRuntimeException e) {
			logger.error("Powerstate konnte nicht übermittelt werden", e);
		} catch (TransportException | IOException e) {
			logger.debug("Übertragungsfehler beim Setzen des PowerState", e);
		}
	}

	private boolean isLastDailyCollectedDateToday(){
		// Without a stored date the default is the epoch, which never matches today, so the daily
		// part runs.
		Date lastColletedDate = context.getServerProperties().getDate("status.last-daily-collected-date", new Date(0));
		Calendar lastCal = Calendar.getInstance();
		lastCal.setTime(lastColletedDate);
		
		Calendar todayCal = Calendar.getInstance();
		return lastCal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR)  && lastCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR);
	}
	
}
