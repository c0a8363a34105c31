// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.jlcp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Optional on a CSV bean class: the file format. Without it: separator ';', quote '"', no header
 * row. See {@link CSVField} for the column mapping.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CSVEntity {

	char separator() default ';';

	char quote() default '"';

	/** true if the first row holds the column names (needed for name based {@link CSVField}s) */
	boolean header() default false;
}
