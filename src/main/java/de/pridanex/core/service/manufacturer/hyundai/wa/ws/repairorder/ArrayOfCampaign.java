/*
 * Container that JAXB maps to a sequence of Campaign elements, one list entry per element.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfCampaign", propOrder = { "campaign" })
public class ArrayOfCampaign {

	// With nillable, a null list entry becomes a nil Campaign element, so the list's positions
	// survive a round trip.
	@XmlElement(name = "Campaign", nillable = true)
	protected List<Campaign> campaign;

	// Lazily creates and returns the backing list itself; adding to the result is the only way to
	// fill it.
	public List<Campaign> getCampaign() {
		if (campaign == null) {
			campaign = new ArrayList<Campaign>();
		}
		return this.campaign;
	}

}
