// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks code that is meant to be removed later; description says when/why. */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.FIELD, ElementType.CONSTRUCTOR })
public @interface FUTUREDELETE {
	String description();
}
