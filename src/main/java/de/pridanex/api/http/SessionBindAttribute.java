package de.pridanex.api.http;

import java.util.Objects;

/**
 * Ein Wert, an den eine Session gebunden wird (z.B. die Adresse des Aufrufers). Gleich sind zwei Attribute
 * mit gleichem Namen und Wert.
 */
public final class SessionBindAttribute {

	private final String name;
	private final Object value;

	public SessionBindAttribute(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SessionBindAttribute))
			return false;
		SessionBindAttribute other = (SessionBindAttribute) obj;
		return Objects.equals(name, other.name) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, value);
	}
}
