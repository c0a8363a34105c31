package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

import java.time.LocalDateTime;

/**
 * Bean zur Aufnahme der Statusangaben eines Werkstattauftrags (Satzart <code>STATUS</code>).
 * <p>
 * Aufbau der Zeile (durch <code>|</code> getrennt, siehe {@link DMSFields}):<br>
 *  0 Satzart<br>
 *  1 TEXT: Statustext<br>
 *  2 OPENED: Auftrag eröffnet (YYYYMMDDHHMMSS)<br>
 *  3 COMPLETED: Auftrag abgeschlossen (YYYYMMDDHHMMSS)<br>
 *  4 INVOICE: Rechnung (YYYYMMDDHHMMSS)<br>
 *  5 PROMISED: zugesagte Fertigstellung (YYYYMMDDHHMMSS)<br>
 *  6 PICKUP: Abholung (YYYYMMDDHHMMSS)<br>
 *  7 ADDITION: Zusatzarbeiten angefragt (YYYYMMDDHHMMSS)<br>
 *  8 APPOINT-INIT: Termin angelegt (YYYYMMDDHHMMSS)<br>
 *  9 APPOINT-SCHEDULED: Termin (YYYYMMDDHHMMSS)<br>
 * 10 APPOINT-TYPE: Terminart<br>
 */
public class DMSOrderStatus {

	/** Anzahl der Felder einschließlich Satzart */
	private static final int COLCOUNT = 11;

	private String text;
	private LocalDateTime opened;
	private LocalDateTime completed;
	private LocalDateTime invoice;
	private LocalDateTime promised;
	private LocalDateTime pickup;
	private LocalDateTime addition;
	private LocalDateTime appointInitDate;
	private LocalDateTime appointScheduledDate;
	private String appointmentType;

	/**
	 * Interpretiert eine Zeile ohne Prüfung der Satzart.
	 *
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderStatus parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine Zeile.
	 *
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um die Prüfung zu unterdrücken
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderStatus parse(final String line, final String expectedHeader) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, expectedHeader);
		final DMSOrderStatus entity = new DMSOrderStatus();
		entity.text = f.string("STATUS-TEXT", false);
		entity.opened = f.dateTime("STATUS-OPENED", false);
		entity.completed = f.dateTime("STATUS-COMPLETED", false);
		entity.invoice = f.dateTime("STATUS-INVOICE", false);
		entity.promised = f.dateTime("STATUS-PROMISED", false);
		entity.pickup = f.dateTime("STATUS-PICKUP", false);
		entity.addition = f.dateTime("STATUS-ADDITION", false);
		entity.appointInitDate = f.dateTime("STATUS-APPOINT-INIT", false);
		entity.appointScheduledDate = f.dateTime("STATUS-APPOINT-SCHEDULED", false);
		entity.appointmentType = f.string("STATUS-APPOINT-TYPE", false);
		return entity;
	}

	private DMSOrderStatus() {
	}

	public String getText() {
		return text;
	}

	public LocalDateTime getOpened() {
		return opened;
	}

	public LocalDateTime getCompleted() {
		return completed;
	}

	public LocalDateTime getInvoice() {
		return invoice;
	}

	public LocalDateTime getPromised() {
		return promised;
	}

	public LocalDateTime getPickup() {
		return pickup;
	}

	public LocalDateTime getAddition() {
		return addition;
	}

	public LocalDateTime getAppointInitDate() {
		return appointInitDate;
	}

	public LocalDateTime getAppointScheduledDate() {
		return appointScheduledDate;
	}

	public String getAppointmentType() {
		return appointmentType;
	}
}
