package de.pridanex.api.license;

/**
 * Lizenz einer Client-Verbindung, aus der die Benutzerlizenzen bezogen werden
 */
public interface ClientLicense {

	public UserLicense requestUserLicense(String userName, int firma, int progId) throws LicenseException;

	public void releaseUserLicense(UserLicense userLicense);

	/**
	 * @return true, solange der Client eine Hostlizenz (Arbeitsplatz) belegt
	 */
	public boolean isHostLicenceUsed();
}
