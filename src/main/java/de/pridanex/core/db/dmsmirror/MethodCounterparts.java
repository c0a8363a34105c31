package de.pridanex.core.db.dmsmirror;

import java.lang.reflect.Method;

/** Kapselt die korrespondierenden Methoden von Hibernate und CSV eines Datenfeldes (DB/CSV).
 * 
 */
class MethodCounterparts {
	
	private Method getterHibernate;
	private Method setterHibernate;
	
	private Method getterCsv;
	private Method setterCsv;

	/** Gibt getterHibernate zurück.
	 * @return getterHibernate
	 */
	public Method getGetterHibernate() {
		return getterHibernate;
	}

	/** Setzt getterHibernate.
	 * @param getterHibernate getterHibernate
	 */
	public void setGetterHibernate(Method getterHibernate) {
		this.getterHibernate = getterHibernate;
	}

	/** Gibt setterHibernate zurück.
	 * @return setterHibernate
	 */
	public Method getSetterHibernate() {
		return setterHibernate;
	}

	/** Setzt setterHibernate.
	 * @param setterHibernate setterHibernate
	 */
	public void setSetterHibernate(Method setterHibernate) {
		this.setterHibernate = setterHibernate;
	}

	/** Gibt getterCsv zurück.
	 * @return getterCsv
	 */
	public Method getGetterCsv() {
		return getterCsv;
	}

	/** Setzt getterCsv.
	 * @param getterCsv getterCsv
	 */
	public void setGetterCsv(Method getterCsv) {
		this.getterCsv = getterCsv;
	}

	/** Gibt setterCsv zurück.
	 * @return setterCsv
	 */
	public Method getSetterCsv() {
		return setterCsv;
	}

	/** Setzt setterCsv.
	 * @param setterCsv setterCsv
	 */
	public void setSetterCsv(Method setterCsv) {
		this.setterCsv = setterCsv;
	}

}
