package de.bravania.shared.communication.generic.server.dms;

/**
 * Konstanten des generischen Moduls "dms" (Methode releaseNachtroutine)
 */
public interface DMSServiceConstants {
}
