package de.pridanex.api.comm.socket;

/**
 * Antwort auf eine Zeile des Socket-Protokolls
 */
public class ProtocolReturn {

	/** "+OK" ohne Text */
	public static final ProtocolReturn OkReturn = new ProtocolReturn(true, null);

	private final boolean ok;
	private final String text;

	private ProtocolReturn(boolean ok, String text) {
		this.ok = ok;
		this.text = text;
	}

	/** "+OK text" */
	public static ProtocolReturn OkReturn(String text) {
		return new ProtocolReturn(true, text);
	}

	/** "-ERR message" */
	public static ProtocolReturn ErrorReturn(String message) {
		return new ProtocolReturn(false, message);
	}

	/**
	 * Die Antwortzeile. Eine Fehlermeldung, die schon mit "-ERR" beginnt, wird nicht doppelt markiert.
	 */
	@Override
	public String toString() {
		if (ok)
			return text == null ? "+OK" : "+OK " + text;
		if (text != null && text.startsWith("-ERR"))
			return text;
		return "-ERR " + text;
	}
}
