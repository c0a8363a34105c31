package de.bravania.shared.communication.generic.client.core;

import org.json.JSONObject;

/**
 * Konstanten des generischen Moduls "core" des Clients
 */
public interface ClientCoreServiceConstants {

	/**
	 * Aufbau der Parameter für Anfragen an den Client
	 */
	public static class Build {

		/**
		 * Parameter der Methode "showNotification"
		 * 
		 * @param icon Icon oder <code>null</code> für das Icon des Typs
		 * @param type Art der Nachricht (z.B. "info", "information", "warning")
		 * @param title Titel
		 * @param message Text
		 * @param timeout Anzeigedauer in ms, -1 ohne Zeitbegrenzung
		 * @param closeable durch den Anwender schließbar
		 * @param keepVisible sichtbar halten
		 */
		public static JSONObject ShowNotificationParams(String icon, String type, String title, String message, long timeout, boolean closeable,
				boolean keepVisible) {
			JSONObject params = new JSONObject();
			params.put("icon", icon);
			params.put("type", type);
			params.put("title", title);
			params.put("message", message);
			params.put("timeout", timeout);
			params.put("closeable", closeable);
			params.put("keepVisible", keepVisible);
			return params;
		}
	}
}
