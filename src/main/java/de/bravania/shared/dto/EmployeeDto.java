/*
 * Serializable employee record with company, personnel number, name, login data, two activity
 * flags and a manufacturer id. toJSON exports every field except the stored password.
 */
package de.bravania.shared.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Ein Mitarbeiter (Tabelle mitarbeiter)
 */
public class EmployeeDto implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across rebuilds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive ids and flags default to 0 and false, so in JSON an unset value cannot be told
	 * apart from a real 0 or false.
	 */
	private int id;
	private int companyCode;
	private int personnelNumber;
	private String fullName;
	private String loginUserShort;
	private String loginPassword;
	private boolean fieldOrderAcceptorActive;
	private boolean fieldMechanicActive;
	private String manufacturerFordCDSId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(int companyCode) {
		this.companyCode = companyCode;
	}

	public int getPersonnelNumber() {
		return personnelNumber;
	}

	public void setPersonnelNumber(int personnelNumber) {
		this.personnelNumber = personnelNumber;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getLoginUserShort() {
		return loginUserShort;
	}

	public void setLoginUserShort(String loginUserShort) {
		this.loginUserShort = loginUserShort;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public boolean isFieldOrderAcceptorActive() {
		return fieldOrderAcceptorActive;
	}

	public void setFieldOrderAcceptorActive(boolean fieldOrderAcceptorActive) {
		this.fieldOrderAcceptorActive = fieldOrderAcceptorActive;
	}

	public boolean isFieldMechanicActive() {
		return fieldMechanicActive;
	}

	public void setFieldMechanicActive(boolean fieldMechanicActive) {
		this.fieldMechanicActive = fieldMechanicActive;
	}

	public String getManufacturerFordCDSId() {
		return manufacturerFordCDSId;
	}

	public void setManufacturerFordCDSId(String manufacturerFordCDSId) {
		this.manufacturerFordCDSId = manufacturerFordCDSId;
	}

	/**
	 * Das Passwort wird nicht übertragen
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("companyCode", companyCode);
		json.put("personnelNumber", personnelNumber);
		// String fields that are null are dropped from the output by org.json rather than written
		// as null.
		json.put("fullName", fullName);
		json.put("loginUserShort", loginUserShort);
		json.put("fieldOrderAcceptorActive", fieldOrderAcceptorActive);
		json.put("fieldMechanicActive", fieldMechanicActive);
		json.put("manufacturerFordCDSId", manufacturerFordCDSId);
		return json;
	}
}
