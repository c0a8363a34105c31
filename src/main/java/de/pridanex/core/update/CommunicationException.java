package de.pridanex.core.update;

/**
 * Die Verbindung zum Updateserver bzw. zur Download-Quelle schlug fehl. Bewusst keine
 * {@link UpdateException}: Verbindungsprobleme werden von den Aufrufern gesondert behandelt.
 */
public class CommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommunicationException(Throwable cause) {
		super(cause);
	}
}
