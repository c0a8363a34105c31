/*
 * Container mapping repeated RepairOrderDocument elements to a list that JAXB fills on unmarshal
 * and reads on marshal.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfRepairOrderDocument", propOrder = { "repairOrderDocument" })
public class ArrayOfRepairOrderDocument {

	// nillable means a null entry turns into a RepairOrderDocument element marked nil rather than
	// vanishing from the output.
	@XmlElement(name = "RepairOrderDocument", nillable = true)
	protected List<RepairOrderDocument> repairOrderDocument;

	// Returns the same list every time, building it once if still null; with no setter, all
	// additions go through this reference.
	public List<RepairOrderDocument> getRepairOrderDocument() {
		if (repairOrderDocument == null) {
			repairOrderDocument = new ArrayList<RepairOrderDocument>();
		}
		return this.repairOrderDocument;
	}

}
