package de.pridanex.core.central;

import java.time.LocalDateTime;

/**
 * Ein vom Central-Server ausgestellter Bearer-Token mit Ausstellungs-, Ablauf- und Erneuerungszeitpunkt.
 */
public class BearerToken {

	private final String token;
	private final LocalDateTime issued;
	private final LocalDateTime expiresAt;
	private final LocalDateTime renewAt;

	public BearerToken(String token, LocalDateTime issued, LocalDateTime expiresAt, LocalDateTime renewAt) {
		this.token = token;
		this.issued = issued;
		this.expiresAt = expiresAt;
		this.renewAt = renewAt;
	}

	public String getToken() {
		return token;
	}

	/**
	 * @return true, sobald der Erneuerungszeitpunkt erreicht ist
	 */
	public boolean mustBeRenewd() {
		return !LocalDateTime.now().isBefore(renewAt);
	}
}
