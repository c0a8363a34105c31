package de.pridanex.api.cobol;

import java.io.Serializable;

/**
 * Alphanumerisches Cobol-Feld fester Länge (PIC X(n)). Der Inhalt wird mit Leerzeichen auf die
 * Länge aufgefüllt bzw. abgeschnitten; die Laufzeit schreibt Ausgaben hinein.
 */
public class CobolString implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int length;

	private String value;

	public CobolString(int length) {
		this(length, "");
	}

	public CobolString(int length, String value) {
		this.length = length;
		setString(value);
	}

	public void setString(String value) {
		StringBuilder buf = new StringBuilder(length);
		buf.append(value == null ? "" : value);
		if (buf.length() > length) {
			buf.setLength(length);
		}
		while (buf.length() < length) {
			buf.append(' ');
		}
		this.value = buf.toString();
	}

	public int getLength() {
		return length;
	}

	@Override
	public String toString() {
		return value;
	}
}
