// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.jlcp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mapping of one CSV bean class (see {@link CSVField}), the factory of its {@link Unmarshaller}s.
 */
public class JLCPContext {

	private final Class<?> beanClass;
	private final char separator;
	private final char quote;
	private final boolean header;
	private final List<Field> fields;

	private JLCPContext(Class<?> beanClass) throws CSVProcessingException {
		this.beanClass = beanClass;
		CSVEntity entity = beanClass.getAnnotation(CSVEntity.class);
		this.separator = entity != null ? entity.separator() : ';';
		this.quote = entity != null ? entity.quote() : '"';
		this.header = entity != null && entity.header();
		List<Field> list = new ArrayList<>();
		for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				CSVField a = f.getAnnotation(CSVField.class);
				if (a == null) continue;
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
					throw new CSVProcessingException("Feld " + f + " kann nicht befüllt werden (static/final)");
				if (a.index().length == 0 && !header)
					throw new CSVProcessingException("Feld " + f + " ohne Spaltenindex benötigt @CSVEntity(header = true)");
				f.setAccessible(true);
				list.add(f);
			}
		}
		if (list.isEmpty()) throw new CSVProcessingException("Die Klasse " + beanClass.getName() + " hat keine @CSVField-Felder");
		try {
			beanClass.getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			throw new CSVProcessingException("Die Klasse " + beanClass.getName() + " hat keinen parameterlosen Konstruktor", e);
		}
		this.fields = Collections.unmodifiableList(list);
	}

	public static JLCPContext newInstance(Class<?> beanClass) throws CSVProcessingException {
		return new JLCPContext(beanClass);
	}

	public Unmarshaller createUnmarshaller() {
		return new Unmarshaller(this);
	}

	public Class<?> getBeanClass() {
		return beanClass;
	}

	/** the @CSVField fields of the bean class (accessible) */
	public List<Field> getFields() {
		return fields;
	}

	public char getSeparator() {
		return separator;
	}

	public char getQuote() {
		return quote;
	}

	public boolean isHeader() {
		return header;
	}
}
