package de.pridanex.api.mail;

/**
 * Empfänger von Systemnachrichten: der Kunde (customer.mail), der Softwarehersteller (vendor.mail) oder beide
 */
public enum SpecialRecipient {
	CUSTOMER,
	ADMIN,
	VENDOR
}
