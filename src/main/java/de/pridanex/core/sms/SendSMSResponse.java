package de.pridanex.core.sms;

/**
 * Antwort des SMS-Servers auf eine einzelne SMS, zusätzlich mit deren Id.
 */
public class SendSMSResponse extends SendMassSMSResponse {

	private int smsID;

	public int getSmsID() {
		return smsID;
	}

	public void setSmsID(int smsID) {
		this.smsID = smsID;
	}
}
