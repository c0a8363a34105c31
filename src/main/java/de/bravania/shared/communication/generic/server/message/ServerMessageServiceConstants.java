package de.bravania.shared.communication.generic.server.message;

/**
 * Konstanten des generischen Moduls "message" (internes Nachrichtensystem)
 */
public interface ServerMessageServiceConstants {
}
