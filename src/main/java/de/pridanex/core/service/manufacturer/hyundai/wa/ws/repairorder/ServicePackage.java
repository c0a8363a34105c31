/*
 * One service package inside a RequestItem, grouping operation codes and parts under a sequence
 * number. JAXB field access writes the four elements in propOrder sequence.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServicePackage", propOrder = { "sequenceNumber", "containerYN", "opCodes", "parts" })
public class ServicePackage {

	@XmlElement(name = "SequenceNumber")
	protected String sequenceNumber;

	// Kept as a raw string, so nothing checks or converts its value.
	@XmlElement(name = "ContainerYN")
	protected String containerYN;

	// The field is opCodes, while the accessors and the element use OPCodes. With field access
	// JAXB only looks at the field and its annotation, so renaming the accessors does not change
	// the XML.
	@XmlElement(name = "OPCodes")
	protected ArrayOfOPCode opCodes;

	@XmlElement(name = "Parts")
	protected ArrayOfPart parts;

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(String value) {
		this.sequenceNumber = value;
	}

	public String getContainerYN() {
		return containerYN;
	}

	public void setContainerYN(String value) {
		this.containerYN = value;
	}

	public ArrayOfOPCode getOPCodes() {
		return opCodes;
	}

	public void setOPCodes(ArrayOfOPCode value) {
		this.opCodes = value;
	}

	public ArrayOfPart getParts() {
		return parts;
	}

	public void setParts(ArrayOfPart value) {
		this.parts = value;
	}

}
