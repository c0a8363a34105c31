package de.pridanex.shared.security;

/**
 * Rollen der Benutzer. Die Reihenfolge ist die Rangfolge (Vergleiche über ordinal()).
 */
public enum UserRole {
	Anonymous,
	Guest,
	User,
	Manager,
	Admin,
	SuperAdmin
}
