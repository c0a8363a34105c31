package de.pridanex.cobolserver;

import java.io.Serializable;

/**
 * Ergebnis eines entfernten Cobol-Aufrufs: die Parameter nach der Ausführung.
 */
public class CobolReturn implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object[] params;

	public CobolReturn(Object[] params) {
		this.params = params;
	}

	public Object[] getParams() {
		return params;
	}
}
