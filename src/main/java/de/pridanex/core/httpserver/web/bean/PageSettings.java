package de.pridanex.core.httpserver.web.bean;

import de.pridanex.shared.security.UserRole;

/**
 * Angaben zu einer Seite der Weboberfläche: Name, JSP-Datei (relativ zum Webapp-Verzeichnis) und die Rolle, ab der
 * sie sichtbar ist
 */
public class PageSettings {

	private final String name;
	private final String jspFile;
	private final UserRole accessUserRole;

	public PageSettings(String name, String jspFile, UserRole accessUserRole) {
		this.name = name;
		this.jspFile = jspFile;
		this.accessUserRole = accessUserRole;
	}

	public String getName() {
		return name;
	}

	public String getJspFile() {
		return jspFile;
	}

	public UserRole getAccessUserRole() {
		return accessUserRole;
	}
}
