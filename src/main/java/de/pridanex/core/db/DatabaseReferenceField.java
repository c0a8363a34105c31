package de.pridanex.core.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kennzeichnet eine Konstante in {@link DatabaseConstants} als Referenz für die SQL-Templates.
 * type 1 = Datenbankreferenz (<code>{db:name}</code>), type 2 = Tabellenreferenz (<code>{tbl:name}</code>).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseReferenceField {

	int type();

	String name();
}
