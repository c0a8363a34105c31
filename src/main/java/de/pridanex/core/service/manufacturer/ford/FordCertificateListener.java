package de.pridanex.core.service.manufacturer.ford;

/**
 * Wird benachrichtigt, sobald das eigene Ford-Zertifikat (Schlüssel und Zertifikat der
 * Händlernummer) durch ein neues ersetzt wurde.
 */
public interface FordCertificateListener {

	/**
	 * Das eigene Zertifikat wurde aktualisiert; zwischengespeicherte Keystores bzw. Ports müssen
	 * neu aufgebaut werden.
	 */
	void certificateUpdated();
}
