package de.pridanex.core.update.dms.xml.changelog;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für entryType.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="entryType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="bugfix"/>
 *     &lt;enumeration value="feature"/>
 *     &lt;enumeration value="change"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "entryType")
@XmlEnum
public enum EntryType {

	/**
	 * Each constant binds to its lowercase XML literal.
	 */
	@XmlEnumValue("bugfix")
	BUGFIX("bugfix"), @XmlEnumValue("feature")
	FEATURE("feature"), @XmlEnumValue("change")
	CHANGE("change");
	private final String value;

	EntryType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static EntryType fromValue(String v) {
		// Exact, case-sensitive match, so "Bugfix" is rejected.
		for (EntryType c : EntryType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Thrown for any unknown string. A null argument matches no constant and ends up here as
		// well.
		throw new IllegalArgumentException(v);
	}

}
