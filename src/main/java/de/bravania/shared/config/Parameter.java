package de.bravania.shared.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kennzeichnet eine Konstante, deren Wert ein Konfigurationsschlüssel ist, mit seinem Vorgabewert
 * ("" = keine Vorgabe). Firmenparameter enthalten im Schlüssel den Platzhalter {company}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Parameter {

	String defaultValue() default "";

	boolean companyParameter() default false;
}
