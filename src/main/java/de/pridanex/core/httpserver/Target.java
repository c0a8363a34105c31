package de.pridanex.core.httpserver;

import org.apache.log4j.Level;

public class Target {
	public static final int HTTP_403 = 403;
	public static final int HTTP_404 = 404;
	
	private int responseCode;
	private boolean logAccess = false;
	private Level logLevel = Level.INFO;
	private boolean justLog = false;
	private String targetRegexp = "";
	
	public Target(String targetRegexp){
		this(targetRegexp, 0,false,Level.INFO, false);
	}

	public Target(String targetRegexp, int responseCode){
		this(targetRegexp, responseCode, Level.INFO);
	}
	
	public Target(String targetRegexp, int responseCode, Level logLevel){
		this(targetRegexp, responseCode,true,logLevel, false);
	}
	
	public Target(String targetRegexp, Level logLevel){
		this(targetRegexp, 0,true,logLevel,true);
	}
	
	public Target(String targetRegexp, int responseCode, boolean logAccess,Level logLevel,boolean justLog){
		this.targetRegexp = targetRegexp;
		this.responseCode = responseCode;
		this.logAccess = logAccess;
		this.logLevel = logLevel;
		this.justLog = justLog;
	}
	
	/**
	 * @return the responseCode
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * @param responseCode the responseCode to set
	 */
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	/**
	 * @return the logAccess
	 */
	public boolean isLogAccess() {
		return logAccess;
	}
	/**
	 * @param logAccess the logAccess to set
	 */
	public void setLogAccess(boolean logAccess) {
		this.logAccess = logAccess;
	}
	/**
	 * @return the level
	 */
	public Level getLevel() {
		return logLevel;
	}
	/**
	 * @param level the level to set
	 */
	public void setLevel(Level level) {
		this.logLevel = level;
	}

	/**
	 * @return the justLog
	 */
	public boolean isJustLog() {
		return justLog;
	}

	/**
	 * @param justLog the justLog to set
	 */
	public void setJustLog(boolean justLog) {
		this.justLog = justLog;
	}

	/**
	 * @return the target
	 */
	public String getTargetRegexp() {
		return targetRegexp;
	}

	/**
	 * @param target the target to set
	 */
	public void setTargetRegexp(String target) {
		this.targetRegexp = target;
	}
	
	
	
	
}
