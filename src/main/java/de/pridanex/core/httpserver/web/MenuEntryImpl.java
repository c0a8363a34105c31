package de.pridanex.core.httpserver.web;

import de.pridanex.api.http.web.Menu;
import de.pridanex.api.http.web.MenuEntry;
import de.pridanex.shared.security.UserRole;

/**
 * Ein Menüeintrag, der auf eine JSP-Seite (relativ zum Webapp-Verzeichnis) zeigt und ab einer Rolle sichtbar ist
 */
public class MenuEntryImpl implements MenuEntry {

	private final Menu menu;
	private final MenuEntry parent;
	private final String name;
	private final String jspPage;
	private final UserRole userRole;

	public MenuEntryImpl(Menu menu, MenuEntry parent, String name, String jspPage, UserRole userRole) {
		this.menu = menu;
		this.parent = parent;
		this.name = name;
		this.jspPage = jspPage;
		this.userRole = userRole;
	}

	@Override
	public String toString() {
		return name + " (" + jspPage + ", " + userRole + (parent != null ? ", unter " + parent : "") + ")";
	}
}
