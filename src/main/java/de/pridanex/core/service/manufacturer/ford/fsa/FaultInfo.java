package de.pridanex.core.service.manufacturer.ford.fsa;

import _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0.VehicleNotFoundException;
import _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0.VehicleNotFoundException_Exception;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Die Angaben eines FSA-Faults (Typ, Fehlertext, Tracking-ID). Ford liefert sie als Text der Form
 * <code>Type: ..., Error: ..., TrackingId: ...</code> (Trenner <code>:</code> oder <code>=</code>,
 * Einträge durch Komma, Semikolon oder Zeilenumbruch getrennt) in Meldung oder Daten des Faults.
 * Fehlt der Fehlertext, wird die Meldung des Faults verwendet.
 */
public class FaultInfo {

	private static final Pattern ENTRY = Pattern.compile("(?i)\\b(type|error|trackingid)\\s*[:=]\\s*([^,;\\r\\n]*)");

	private String type;

	private String error;

	private String trackingId;

	private FaultInfo() {
	}

	public static FaultInfo parseFrom(VehicleNotFoundException_Exception exception) {
		FaultInfo info = new FaultInfo();
		VehicleNotFoundException fault = exception.getFaultInfo();
		String message = fault != null && fault.getMessage() != null ? fault.getMessage() : exception.getMessage();
		String text = message + (fault != null && fault.getData() != null ? "\n" + fault.getData() : "");
		Matcher matcher = ENTRY.matcher(text);
		while (matcher.find()) {
			String value = matcher.group(2).trim();
			switch (matcher.group(1).toLowerCase()) {
				case "type":
					info.type = value;
					break;
				case "error":
					info.error = value;
					break;
				default:
					info.trackingId = value;
			}
		}
		if (info.error == null) {
			info.error = message;
		}
		return info;
	}

	public String getType() {
		return type;
	}

	public String getError() {
		return error;
	}

	public String getTrackingId() {
		return trackingId;
	}
}
