package de.bravania.shared.communication.generic.server.boerse;

/**
 * Konstanten des generischen Moduls "boersentransfer"
 */
public interface TransferServiceConstants {
}
