package de.pridanex.api.cobol;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Die Parameterliste (LINKAGE SECTION) eines Cobol-Aufrufs. Positionen zählen ab 1; werden Namen
 * angegeben, ist jeder Name einer Position in Reihenfolge zugeordnet.
 */
public class CobolParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<String> names;

	private final Object[] parameter;

	public CobolParameter(int count) {
		this.names = null;
		this.parameter = new Object[count];
	}

	public CobolParameter(String... names) {
		this.names = Arrays.asList(names);
		this.parameter = new Object[names.length];
	}

	public void setParameter(int position, Object value) {
		parameter[position - 1] = value;
	}

	public void setParameter(String name, Object value) {
		int index = names == null ? -1 : names.indexOf(name);
		if (index < 0) {
			throw new IllegalArgumentException("Unbekannter Cobol-Parameter: " + name);
		}
		parameter[index] = value;
	}

	/**
	 * @return das Array der Werte selbst, nicht eine Kopie; Ausgaben der Laufzeit sind darin sichtbar
	 */
	public Object[] getParameter() {
		return parameter;
	}
}
