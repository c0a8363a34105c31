package de.pridanex.api.http.web;

/**
 * Ein Menü der Weboberfläche
 */
public interface Menu {
}
