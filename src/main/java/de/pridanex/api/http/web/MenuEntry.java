package de.pridanex.api.http.web;

/**
 * Ein Eintrag eines {@link Menu}, der auf eine JSP-Seite zeigt
 */
public interface MenuEntry {
}
