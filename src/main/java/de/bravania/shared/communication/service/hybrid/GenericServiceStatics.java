package de.bravania.shared.communication.service.hybrid;

/**
 * Konstanten des Services "GenericService" (Nachrichten: {@link GenericServiceMessages})
 */
public interface GenericServiceStatics {
}
