/*
 * Records one configuration key's value before and after a change, scoped to a company number, and
 * collects a test verdict for it. Two CompanyConfigurationEntry views, one over the old Config and
 * one over the new Config, supply the values being compared. The verdict follows a precedence in
 * which Error is kept and RestartRequired is not replaced by Ok.
 */
package de.pridanex.core.config;

import de.fernausoft.commons.config.AbstractConfig;
import de.fernausoft.commons.config.Config;

public class CompanyConfigurationChangeEntry implements ConfigurationChangeEntry {

	private ConfigurationEntry oldValue;
	private ConfigurationEntry newValue;
	private String key;
	private int company;
	private Result result;
	private String message;

	
	public CompanyConfigurationChangeEntry(int firemenNr, String key, Config oldConfig, Config newConfig) {
		this.company = firemenNr; 
		this.key = key; 
		this.oldValue = new CompanyConfigurationEntry(firemenNr, key, oldConfig);
		this.newValue = new CompanyConfigurationEntry(firemenNr, key, newConfig);
	}

	@Override
	public boolean hasChanged() {
		String v0 = oldValue.getString();
		String v1 = newValue.getString();
		// Reference equality covers the case where both values are null. The next two branches
		// treat a null on one side only as a change, so equals is reached only with two non-null
		// strings.
		if (v0 == v1) return false;
		else if (v0 != null && v1 == null) return true;
		else if (v0 == null && v1 != null) return true;
		else return !v0.equals(v1);
	}

	@Override
	public ConfigurationEntry getOldValue() {
		return oldValue;
	}

	@Override
	public ConfigurationEntry getNewValue() {
		return newValue;
	}

	@Override
	public String getKey() {
		return AbstractConfig.transformKey(company, key);
	}

	@Override
	public void setTestResult(Result result, String message) {
		// A later Ok never replaces RestartRequired, and nothing replaces Error. For example,
		// Error followed by Ok keeps Error and its message.
		if (this.result != null) {
			if (this.result == Result.RestartRequired) {
				if (result == Result.Ok) return;
			} else if (this.result == Result.Error) return;
		}
		this.result = result;
		this.message = message;
	}

	@Override
	public void setTestResult(Result result) {
		setTestResult(result, null);
	}

	@Override
	public Result getResult() {
		return result;
	}

	@Override
	public String getMessage() {
		return message;
	}

}
