package de.pridanex.core.db.dmsmirror;

/**
 * Kopiert die gleichnamigen Eigenschaften (gleicher Typ) zwischen einer Hibernate-Entität und
 * ihrer CSV-Bean, in der Richtung, die die übergebenen Objekte vorgeben.
 */
public interface EntityCopystation {

	/**
	 * @param source Hibernate-Entität oder CSV-Bean
	 * @param target das jeweilige Gegenstück
	 */
	void copyEntity(Object source, Object target);
}
