package de.pridanex.core.license;

import de.pridanex.api.license.ClientLicense;
import de.pridanex.api.license.LicenseException;
import de.pridanex.api.license.UserLicense;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementation von {@link ClientLicense}
 */
public class ClientLicenseImpl implements ClientLicense
{
	// Members
	private LicenseEngineImpl licenseEngine;
	/**
	 * The counters track userLicenses by type. They change only when an entry is actually added or
	 * removed.
	 */
	private int serviceUsersCount;
	private int customerUsersCount;
	private int customerHostsUsersCount;
	private List<UserLicense> userLicenses = new CopyOnWriteArrayList<UserLicense>();
	private boolean invalidated = false;

	// Methods
	/**
	 * Konstruktor
	 * 
	 * @param licenseEngine
	 */
	public ClientLicenseImpl( LicenseEngineImpl licenseEngine )
	{
		this.licenseEngine = licenseEngine;
	}

	// Methods
	/**
	 * Requests a new UserLicense
	 * 
	 * @param userName
	 * @param firma
	 * @param progId
	 * @return
	 * @throws LicenseException
	 */
	@Override
	public synchronized UserLicense requestUserLicense( String userName, int firma, int progId ) throws LicenseException
	{
		// User Validate
		ensureValidate();
		UserLicense license = null;
		// Switch ProgID

		if ( "$wF".equals( userName ) || "%31".equals( userName ) )
		{
			// These two user names always get a service license, whatever their progId.
			license = new ServiceUserLicense();
			// Add to list
			userLicenses.add( license );
			serviceUsersCount++;
		}
		else
		{
			switch ( progId )
			{
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 19:
			case 20:
				// Only these progIds count as plain customer users. Every other value uses a host
				// user license.
				license = new CustomerUserLicense();
				// Add to list
				userLicenses.add( license );
				customerUsersCount++;
				break;
			default:
				// Request HOstLicense?
				if ( customerHostsUsersCount == 0 )
					licenseEngine.requestHostLicense( userName, firma );
				// Only the first host user requests the engine's host license. If that request
				// throws, nothing is added and the count stays 0.
				license = new CustomerHostUserLicense();
				// Add to list
				userLicenses.add( license );
				customerHostsUsersCount++;
				break;
			}
		}

		return license;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.pridanex.api.license.ClientLicense#isHostLicenceUsed()
	 */
	@Override
	public boolean isHostLicenceUsed()
	{
		// True while at least one host user license is held.
		return customerHostsUsersCount > 0;
	}

	/**
	 * Freigeben einer Lizenz
	 * 
	 * @param userLicense
	 */
	@Override
	public synchronized void releaseUserLicense( UserLicense userLicense )
	{
		// Release
		if ( userLicenses.remove( userLicense ) )
		{
			// Nach Typ unterscheiden
			if ( userLicense instanceof ServiceUserLicense )
			{
				serviceUsersCount--;
			}
			else if ( userLicense instanceof CustomerUserLicense )
			{
				customerUsersCount--;
			}
			else
			{
				// Anything that is not a service or customer license counts as a host license. The
				// last release also frees the engine's host license.
				customerHostsUsersCount--;
				if ( customerHostsUsersCount == 0 )
					licenseEngine.releaseHostLicense();
			}
		}
	}

	/**
	 * Invalidiert den ClientLicense
	 */
	synchronized void invalidate()
	{
		// Release Licenses
		for ( UserLicense userLicense : userLicenses )
		{
			// The CopyOnWriteArrayList iterates over a snapshot, so removing entries inside this
			// loop is allowed. The lock is reentrant, so calling the synchronized release is fine.
			releaseUserLicense( userLicense );
		}
		// Invalidate
		this.invalidated = true;
	}

	/**
	 * Stellt sicher, dass die Lizenz noch aktiv ist
	 * 
	 * @throws LicenseException
	 */
	private void ensureValidate() throws LicenseException
	{
		// After invalidate, no new licenses can be requested, but releaseUserLicense still works.
		if ( invalidated )
			throw new LicenseException( "Lizenz wurde bereits invalidiert" );
	}
}
