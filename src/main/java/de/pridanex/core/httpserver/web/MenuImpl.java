package de.pridanex.core.httpserver.web;

import de.pridanex.api.http.web.Menu;
import de.pridanex.api.http.web.MenuEntry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ein Menü der Weboberfläche mit seinen Einträgen
 */
public class MenuImpl implements Menu {

	private final String name;
	private final List<MenuEntryImpl> menuEntries = new CopyOnWriteArrayList<MenuEntryImpl>();

	public MenuImpl(String name) {
		this.name = name;
	}

	/**
	 * @return true, wenn der Eintrag zu diesem Menü gehört
	 */
	public boolean isMember(MenuEntry menuEntry) {
		return menuEntries.contains(menuEntry);
	}

	public void addMenuEntry(MenuEntryImpl menuEntry) {
		menuEntries.add(menuEntry);
	}

	@Override
	public String toString() {
		return name + " " + menuEntries;
	}
}
