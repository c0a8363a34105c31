/*
 * Codes travel by name in the error JSON; unknown names parse as UNSPECIFIED.
 */
package de.bravania.shared;

/**
 * Fehlercodes einer {@link de.bravania.shared.communication.generic.GenericException}
 */
public enum ErrorCode {
	UNSPECIFIED,
	NO_SUCH_METHOD,
	PARAMETER_MISSING,
	PARAMETER_FORMAT_ERROR
}
