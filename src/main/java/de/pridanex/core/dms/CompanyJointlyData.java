package de.pridanex.core.dms;

import de.pridanex.core.dms.DMSEngine.DataType;
import de.fernausoft.commons.JSONUtils;
import de.fernausoft.commons.Utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Which data types a company shares with one partner company, built from the JSON configuration.
 * Instances come only from parseConfig and cannot change afterwards.
 */
public class CompanyJointlyData {

	
	/**
	 * Parsed die Config Daten 
	 * {"verweisAufFirma": 100,
	 * "gemeinsameKundenDaten" : true,
	 * "gemeinsameFahrzeugDaten" :	true,
	 * "gemeinsameInteressenten" :	true ,
	 * "gemeinsameMietWagen" :	true ,
	 * "gemeinsameTabellen" :	true ,
	 * "gemeinsameHerstellerCodes" :	true,
	 * "gemeinsameTexte" :	true,
	 * "gemeinsameArbeitswerte" :	true,
	 * "gemeinsameMitarbeiter" :	true,
	 * "gemeinsameTeileStammDaten" :	true,
	 * "gemeinsameFibuUebergabe" :	true,
	 * "gemeinsameReifenLager" :	true,
	 * "gemeinsameRabattGruppen" :	true,
	 * "gemeinsameAdre" :	true }
	 * 
	 * @param ownCompanyNumber die eigene Firmennummer
	 * @param config die JSONObject Konfiguration
	 * 
	 * @return das ConfigData
	 */
	public static final CompanyJointlyData parseConfig(int ownCompanyNumber, JSONObject config) {
		
		CompanyJointlyData data = new CompanyJointlyData();
		data.ownCompanyNumber = ownCompanyNumber;
		
		// A null configuration yields partner company 0 and an empty type set, which toString
		// reports as no sharing.
		if (config != null) {
			// Once a configuration exists, verweisAufFirma must be present and numeric, or getInt
			// throws; every flag below defaults to false when missing.
			data.joinDataWithCompany = config.getInt("verweisAufFirma");
			
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameKundenDaten", false)) {
				data.addDataType(DataType.CUSTOMER);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameFahrzeugDaten", false)) {
				data.addDataType(DataType.VEHICLE);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameInteressenten", false)) {
				data.addDataType(DataType.PROSPECT);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameMietWagen", false)) {
				data.addDataType(DataType.RENTAL_CAR);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameTabellen", false)) {
				data.addDataType(DataType.TABLES);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameHerstellerCodes", false)) {
				data.addDataType(DataType.MANUFACTURER_CODES);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameTexte", false)) {
				data.addDataType(DataType.TEXT);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameArbeitswerte", false)) {
				data.addDataType(DataType.LABOUR_VALUES);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameMitarbeiter", false)) {
				data.addDataType(DataType.EMPLOYEES);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameTeileStammDaten", false)) {
				data.addDataType(DataType.PARTS);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameFibuUebergabe", false)) {
				data.addDataType(DataType.FINANCIAL);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameReifenLager", false)) {
				data.addDataType(DataType.WHEEL_WAREHOUSE);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameRabattGruppen", false)) {
				data.addDataType(DataType.DISCOUNT_GROUPS);
			}
			if (JSONUtils.getBooleanOrDefault(config, "gemeinsameAdre", false)) {
				data.addDataType(DataType.ADRE);
			}
		}
		
		return data;
	}
	
	
	
	private int ownCompanyNumber;
	private int joinDataWithCompany;
	private Set<DataType> joinDataTypes = new HashSet<>();
	
	private CompanyJointlyData() {
		
	}
	
	private void addDataType(DataType dataType) {
		joinDataTypes.add(dataType);
	}
	
	
	/**
	 * Liefert alle Datentypen die mit der Firma getauscht werden.
	 * @return ein Set welches nicht verändert werden kann und die Datentypen enthält. 
	 */
	public Set<DataType> getAllJointlyData() {
		// Callers get a read-only view, so the set is only ever filled inside parseConfig.
		return Collections.unmodifiableSet(joinDataTypes);
	}
	
	
	/**
	 * Liefert die Firma, mit welcher dieses Set Daten tauscht.
	 * 
	 * @return die Firmennummer oder <code>0</code>, wenn dieses Set keine gemeinsamen Daten verwendet.
	 */
	public int getJoinDataWithCompany() {
		return joinDataWithCompany;
	}
	
	/**
	 * Liefert <code>true</code>, wenn die Daten vom angegebenen Typen mit der Firma getauscht werden.
	 * 
	 * @param dataType der Datentyp
	 * 
	 * @return <code>true</code>, wenn der Datentyp getauscht wird
	 */
	public boolean isDataJointWithCompany(DataType dataType) {
		return joinDataTypes.contains(dataType);
	}
	
	
	/**
	 * @return die Firmennummer
	 */
	public int getOwnCompanyNumber() {
		return ownCompanyNumber;
	}
	

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (this == obj) {
			return true;
		} else if (obj instanceof CompanyJointlyData) {
			CompanyJointlyData compareData = (CompanyJointlyData) obj;
			if (compareData.ownCompanyNumber != this.ownCompanyNumber) {
				return false;
			}
			if (compareData.joinDataWithCompany != this.joinDataWithCompany) {
				return false;
			}
			// Set equality ignores order, so the same flags give equal instances however they were
			// added.
			if (!compareData.joinDataTypes.equals(this.joinDataTypes)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Partner 0 means no sharing here, even when type flags were set.
		if (joinDataWithCompany != 0) {
			return "Teilung von " + Utils.joinArray(", ", joinDataTypes) + " mit Firma "
					+ joinDataWithCompany;
		} else {
			return "Keine Teilung von Daten mit einer anderen Firma";
		}
	}
}
