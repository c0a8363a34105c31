// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named text parameters ("name=value" pairs), filled with {@link #setParameterValue}. */
public class ParameterList {

	private final Map<String, String> values = new LinkedHashMap<>();

	public void setParameterValue(String name, String value) {
		values.put(name, value);
	}

	/** value of the parameter, null if absent */
	public String getParameterValue(String name) {
		return values.get(name);
	}

	/** true iff every named parameter is present with a non-empty value */
	public boolean notEmpty(String... names) {
		for (String name : names) {
			String v = values.get(name);
			if (v == null || v.isEmpty()) return false;
		}
		return true;
	}
}
