package de.bravania.shared.service.manufacturer.ford;

/**
 * Konstanten des Services "FordCommService" (Nachrichten: {@link de.bravania.shared.service.manufacturer.ford.proto.FordMessages})
 */
public interface FordCommServiceStatics {
}
