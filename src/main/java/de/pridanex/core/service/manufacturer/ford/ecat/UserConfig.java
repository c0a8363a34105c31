package de.pridanex.core.service.manufacturer.ford.ecat;

import org.json.JSONObject;

/**
 * Ein Benutzer des Kompatibilitätsmodus (Einstellung <code>ecat.compat-users</code>): ein alter,
 * manuell angelegter eCat-Benutzer, dem fest eine Firma zugeordnet ist.
 */
public class UserConfig {

	private final String userName;

	private final int firma;

	private UserConfig(String userName, int firma) {
		this.userName = userName;
		this.firma = firma;
	}

	/**
	 * Liest einen Eintrag der Form <code>{"username":..., "firma":...}</code> (weitere Felder wie das Passwort werden nicht benötigt).
	 * Fehlt <code>username</code> oder <code>firma</code>, wird eine
	 * {@link org.json.JSONException} geworfen.
	 */
	public static UserConfig parseUserConfig(JSONObject json) {
		return new UserConfig(json.getString("username"), json.getInt("firma"));
	}

	public String getUserName() {
		return userName;
	}

	public int getFirma() {
		return firma;
	}

	@Override
	public String toString() {
		return "UserConfig [userName=" + userName + ", firma=" + firma + "]";
	}
}
