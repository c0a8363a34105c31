/*
 * Holds one package entry of a package lookup reply: a dealer id, a code, a description and two
 * nested wrappers of work operations and parts, each bound field by field through JAXB in
 * propOrder sequence.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Paket mit seinen Arbeitswerten und Teilen (Aufbau angenommen, kein Aufrufer liest ihn)
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageMaster", propOrder = { "dmsDealerID", "packageCode", "packageDescription", "opCodeMasters", "partMasters" })
public class PackageMaster {

	@XmlElement(name = "DMSDealerID")
	protected String dmsDealerID;

	@XmlElement(name = "PackageCode")
	protected String packageCode;

	@XmlElement(name = "PackageDescription")
	protected String packageDescription;

	// OPCodeMasters and PartMasters map to wrapper objects that stay null when the reply omits
	// them, so readers must check for null before calling their list getters.
	@XmlElement(name = "OPCodeMasters")
	protected ArrayOfOPCodeMaster opCodeMasters;

	// Typed with the PartMaster wrapper of this package, which is a different class from the
	// PartMaster in the part package.
	@XmlElement(name = "PartMasters")
	protected ArrayOfPartMaster partMasters;

	// Accessors spell DMS and OP in capitals while the fields use lower case; with field access
	// binding follows the fields, so renaming a getter does not change the XML.
	public String getDMSDealerID() {
		return dmsDealerID;
	}

	public void setDMSDealerID(String value) {
		this.dmsDealerID = value;
	}

	public String getPackageCode() {
		return packageCode;
	}

	public void setPackageCode(String value) {
		this.packageCode = value;
	}

	public String getPackageDescription() {
		return packageDescription;
	}

	public void setPackageDescription(String value) {
		this.packageDescription = value;
	}

	public ArrayOfOPCodeMaster getOPCodeMasters() {
		return opCodeMasters;
	}

	public void setOPCodeMasters(ArrayOfOPCodeMaster value) {
		this.opCodeMasters = value;
	}

	public ArrayOfPartMaster getPartMasters() {
		return partMasters;
	}

	public void setPartMasters(ArrayOfPartMaster value) {
		this.partMasters = value;
	}

}
