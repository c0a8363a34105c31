/*
 * Copies same-named properties between one Hibernate class and one CSV class by reflection. The
 * constructor collects the getter and setter of each Hibernate property and adds the CSV methods
 * of the same name. It keeps a copy direction only where the source getter's return type equals
 * the target setter's parameter type. copyEntity chooses the direction from the class of the
 * source object and invokes the pairs that remain.
 */
package de.pridanex.core.db.dmsmirror;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default Implementierung von {@link EntityCopystation}: ermittelt einmalig je Eigenschaft die
 * Getter und Setter beider Klassen ({@link MethodCounterparts}). Kopiert wird eine Eigenschaft nur,
 * wenn Getter der Quelle und Setter des Ziels denselben Typ haben.
 */
class EntityCopystationImpl implements EntityCopystation {

	private final Class<?> hibernateClass;

	private final List<MethodCounterparts> counterparts = new ArrayList<>();

	EntityCopystationImpl(Class<?> hibernateClass, Class<?> csvClass) {
		this.hibernateClass = hibernateClass;
		Map<String, MethodCounterparts> map = new HashMap<>();
		for (Method m : hibernateClass.getMethods()) {
			String property = property(m);
			if (property != null) {
				MethodCounterparts mc = map.computeIfAbsent(property, p -> new MethodCounterparts());
				// Every method that property accepts and that is not a setter is a getX or isX
				// getter.
				if (m.getName().startsWith("set")) {
					mc.setSetterHibernate(m);
				} else {
					mc.setGetterHibernate(m);
				}
			}
		}
		for (Method m : csvClass.getMethods()) {
			// Properties found only in the CSV class have no entry and are ignored; when property
			// returns null, HashMap.get(null) returns null as well.
			MethodCounterparts mc = map.get(property(m));
			if (mc != null) {
				if (m.getName().startsWith("set")) {
					mc.setSetterCsv(m);
				} else {
					mc.setGetterCsv(m);
				}
			}
		}
		for (MethodCounterparts mc : map.values()) {
			// Example: Hibernate getAmount returns BigDecimal and CSV setAmount takes String, so
			// the Hibernate-to-CSV direction is dropped; CSV-to-Hibernate survives only if those
			// two methods agree in type.
			if (!matches(mc.getGetterHibernate(), mc.getSetterCsv())) {
				mc.setGetterHibernate(null);
				mc.setSetterCsv(null);
			}
			if (!matches(mc.getGetterCsv(), mc.getSetterHibernate())) {
				mc.setGetterCsv(null);
				mc.setSetterHibernate(null);
			}
			// A property with neither direction left is dropped; in the entries kept, each
			// non-null getter has its matching setter, so copyEntity can call the setter whenever
			// the getter is non-null.
			if (mc.getGetterHibernate() != null || mc.getGetterCsv() != null) {
				counterparts.add(mc);
			}
		}
	}

	/** Name der Eigenschaft eines Getters (getX/isX ohne Parameter) oder Setters (setX mit einem Parameter), sonst null */
	private static String property(Method m) {
		String name = m.getName();
		int prefix;
		if (name.startsWith("set") && m.getParameterCount() == 1) {
			prefix = 3;
		} else if (name.startsWith("get") && m.getParameterCount() == 0 && m.getReturnType() != void.class) {
			prefix = 3;
		} else if (name.startsWith("is") && m.getParameterCount() == 0 && m.getReturnType() == boolean.class) {
			prefix = 2;
		} else {
			return null;
		}
		// Example: getName gives Name, while a bare get or is gives null; getClass is excluded,
		// and isX is only accepted when it returns primitive boolean, not Boolean.
		return name.length() > prefix && !"getClass".equals(name) ? name.substring(prefix) : null;
	}

	private static boolean matches(Method getter, Method setter) {
		// Requires exact type identity, so int against Integer, or a subtype, does not match.
		return getter != null && setter != null && getter.getReturnType() == setter.getParameterTypes()[0];
	}

	@Override
	public void copyEntity(Object source, Object target) {
		// Any source that is not an instance of the Hibernate class is treated as the CSV bean.
		boolean fromHibernate = hibernateClass.isInstance(source);
		try {
			for (MethodCounterparts mc : counterparts) {
				Method getter = fromHibernate ? mc.getGetterHibernate() : mc.getGetterCsv();
				Method setter = fromHibernate ? mc.getSetterCsv() : mc.getSetterHibernate();
				if (getter != null) {
					setter.invoke(target, getter.invoke(source));
				}
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			// Stops at the first reflection failure; properties copied before that point stay set
			// on the target.
			throw new IllegalStateException("Fehler beim Kopieren von " + source.getClass().getSimpleName() + " nach "
					+ target.getClass().getSimpleName() + ": " + e.getLocalizedMessage(), e);
		}
	}
}
