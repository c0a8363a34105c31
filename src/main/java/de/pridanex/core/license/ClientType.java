package de.pridanex.core.license;

/**
 * Art eines Clients, für den eine {@link de.pridanex.api.license.ClientLicense} angefordert wird
 */
public enum ClientType {
	WORKSTATION
}
