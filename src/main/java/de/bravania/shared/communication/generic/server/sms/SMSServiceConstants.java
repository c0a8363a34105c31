package de.bravania.shared.communication.generic.server.sms;

/**
 * Konstanten des generischen Moduls "smsengine" (SMS-Vorlagen)
 */
public interface SMSServiceConstants {
}
