package de.pridanex.core.db;

/**
 * Referenzen, die in den SQL-Templates unter /res/sql als <code>{tbl:name}</code> ersetzt werden.
 */
public interface DatabaseConstants {

	@DatabaseReferenceField(type = 2, name = "message")
	public static final String TBL_MESSAGE = "message";

	@DatabaseReferenceField(type = 2, name = "print_job")
	public static final String TBL_PRINT_JOB = "print_job";
}
