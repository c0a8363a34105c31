/*
 * Holds the RequestItem elements of one container as a list, preserving their order in both
 * directions.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfRequestItem", propOrder = { "requestItem" })
public class ArrayOfRequestItem {

	// A null entry is marshalled as a nil RequestItem element.
	@XmlElement(name = "RequestItem", nillable = true)
	protected List<RequestItem> requestItem;

	// Lazily creates the backing list and returns it directly, so callers populate it in place; an
	// empty list still produces the container.
	public List<RequestItem> getRequestItem() {
		if (requestItem == null) {
			requestItem = new ArrayList<RequestItem>();
		}
		return this.requestItem;
	}

}
