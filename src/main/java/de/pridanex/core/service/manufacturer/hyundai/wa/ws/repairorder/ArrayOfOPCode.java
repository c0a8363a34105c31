/*
 * Groups OPCode entries into one container element, each entry marshalled as an OPCode child in
 * list order.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfOPCode", propOrder = { "opCode" })
public class ArrayOfOPCode {

	@XmlElement(name = "OPCode", nillable = true)
	protected List<OPCode> opCode;

	// The list is created on first access and never replaced, so repeated calls return the same
	// instance; an untouched list yields an empty container.
	public List<OPCode> getOPCode() {
		if (opCode == null) {
			opCode = new ArrayList<OPCode>();
		}
		return this.opCode;
	}

}
