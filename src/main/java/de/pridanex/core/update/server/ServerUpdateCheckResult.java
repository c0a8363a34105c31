/*
 * Filled through setters and addUpdateService, then read by CheckUpdatesResult, which turns each
 * non-null entry into one update date.
 */
package de.pridanex.core.update.server;

import de.pridanex.services.dmsserverupdates.types.API;
import de.pridanex.services.dmsserverupdates.types.Client;
import de.pridanex.services.dmsserverupdates.types.Core;
import de.pridanex.services.dmsserverupdates.types.Java;
import de.pridanex.services.dmsserverupdates.types.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Verfügbare Updates für den PridaNex, die Java-Laufzeit, den DMSClient und die Plugins.
 * <code>null</code> bedeutet: kein Update.
 */
public class ServerUpdateCheckResult {

	/** Zeitpunkt der Prüfung */
	private final Date date = new Date();
	private Core core;
	private API api;
	private Java java;
	private Client client;
	/**
	 * Final and created empty, so getUpdateServices never returns null; the getter returns this
	 * live list, not a copy.
	 */
	private final List<Service> updateServices = new ArrayList<>();

	public Date getDate() {
		return date;
	}

	public Core getCore() {
		return core;
	}

	public void setCore(Core core) {
		this.core = core;
	}

	public API getApi() {
		return api;
	}

	public void setApi(API api) {
		this.api = api;
	}

	public Java getJava() {
		return java;
	}

	public void setJava(Java java) {
		this.java = java;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	/**
	 * Appends without checking, so adding the same service twice yields two entries.
	 */
	public void addUpdateService(Service service) {
		updateServices.add(service);
	}

	public List<Service> getUpdateServices() {
		return updateServices;
	}
}
