/*
 * Binds one campaign entry as a code, a description and a performed date, all held as strings.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Output order is code, description, date. Field access maps every field, so each one must appear
 * in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Campaign", propOrder = { "campaignCode", "campaignDescription", "campaignPerformedDate" })
public class Campaign {

	@XmlElement(name = "CampaignCode")
	protected String campaignCode;

	@XmlElement(name = "CampaignDescription")
	protected String campaignDescription;

	// A string rather than a date type, so the date text passes through without parsing or format
	// checks.
	@XmlElement(name = "CampaignPerformedDate")
	protected String campaignPerformedDate;

	public String getCampaignCode() {
		return campaignCode;
	}

	public void setCampaignCode(String value) {
		this.campaignCode = value;
	}

	public String getCampaignDescription() {
		return campaignDescription;
	}

	public void setCampaignDescription(String value) {
		this.campaignDescription = value;
	}

	public String getCampaignPerformedDate() {
		return campaignPerformedDate;
	}

	public void setCampaignPerformedDate(String value) {
		this.campaignPerformedDate = value;
	}

}
