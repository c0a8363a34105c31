package de.bravania.shared.communication.generic.server.core;

/**
 * Konstanten des generischen Moduls "core" des Servers
 */
public interface ServerCoreServiceConstants {
}
