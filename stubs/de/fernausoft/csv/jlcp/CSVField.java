// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.jlcp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JLCP mapping scheme (the only one): every field of a bean class (or its superclasses) that
 * carries this annotation is filled from one CSV column; other fields are left alone. The bean
 * needs a no-arg constructor; fields may be private. File format: {@link CSVEntity}.
 * <ul>
 * <li>{@code index}: 1-based column. One value applies to every row type. Several values give the
 * column per row type: index[0] for row type 1, index[1] for row type 2 ... (row type from the
 * {@link AbstractRowIntrospector} set on the {@link EntityReader}, else 1). 0, a missing entry or a
 * column beyond the end of the row leave the field untouched.</li>
 * <li>without index: the column with the header name {@code name} (default: the field name); needs
 * {@code @CSVEntity(header = true)}.</li>
 * <li>Types: String, Integer/int, Long/long, Short/short, Character/char (first char), Boolean/boolean
 * ("true", "1", "j", "y" are true), BigDecimal/Double/double (',' accepted as decimal point),
 * java.util.Date (pattern {@code format}, default "yyyyMMdd"; all-zero values are null).
 * Values are trimmed before conversion except for String; an empty value leaves the field
 * untouched (null for objects, 0 for primitives).</li>
 * </ul>
 * Example: {@code @CSVField(index = 3) private Integer kdnr;}
 * {@code @CSVField(index = {5, 4}, format = "ddMMyyyy") private Date datum;}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CSVField {

	int[] index() default {};

	String name() default "";

	String format() default "yyyyMMdd";
}
