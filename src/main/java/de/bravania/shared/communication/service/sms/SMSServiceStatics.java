package de.bravania.shared.communication.service.sms;

/**
 * Konstanten des Services "SMSService" (Nachrichten: {@link SMSServiceMessages})
 */
public interface SMSServiceStatics {
}
