/*
 * Wraps repeated Campaign elements in one list that JAXB binds field by field.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfCampaign", propOrder = { "campaign" })
public class ArrayOfCampaign {

	@XmlElement(name = "Campaign", nillable = true)
	protected List<Campaign> campaign;

	// Returns the live list, created on the first call. A null entry in it marshals as a Campaign
	// element marked xsi:nil.
	public List<Campaign> getCampaign() {
		if (campaign == null) {
			campaign = new ArrayList<Campaign>();
		}
		return this.campaign;
	}

}
