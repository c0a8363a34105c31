/*
 * Scheduled job that removes expired HTTP sessions from the DefaultHTTPServerEngine, calling an
 * expiring session's listener first when one is set. It snapshots the session map while holding
 * the engine's lock, then checks and removes sessions outside that lock.
 */
package de.pridanex.core.httpserver;

import de.pridanex.api.cron.StaticJob;
import de.pridanex.api.cron.StaticJobExecutionContext;
import de.pridanex.api.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionException;

/**
 * HTTPSession aufräumen
 * 
 *
 */
public class SessionPickupTask implements StaticJob {

	private static Logger logger = Logger.getLogger(SessionPickupTask.class);
	
	private DefaultHTTPServerEngine httpEngine;

	public SessionPickupTask(DefaultHTTPServerEngine httpEngine){
		this.httpEngine = httpEngine;
	}

	@Override
	public void execute(StaticJobExecutionContext context) throws JobExecutionException {
		Date now = new Date();
		
		
		Map<String, SessionImpl> sessionsMap = httpEngine.getSessions();
		List<SessionImpl> sessions;
		synchronized (httpEngine) {
			sessions = new ArrayList<SessionImpl>(sessionsMap.values());
		}
		
		for (SessionImpl session : sessions) {
			// Expired means strictly after validUntil; a session whose validUntil equals now
			// survives until the next run.
			if(now.compareTo(session.getValidUntil()) > 0){
				if(session.getListener() != null){
					LoggerUtils.debug(logger, "Session {0} läuft ab. Listener aufrufen", session.getSessionID());
					session.getListener().sessionTimeout(session);
				}
				LoggerUtils.debug(logger, "Session {0} abgelaufen und entfernt", session.getSessionID());
				this.httpEngine.removeSession(session.getSessionID());
			}
		}
	}
}
