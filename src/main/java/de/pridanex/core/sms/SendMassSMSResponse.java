package de.pridanex.core.sms;

/**
 * Antwort des SMS-Servers auf den Versand: Anzahl der SMS dieses Auftrags und die Zähler des Kunden.
 */
public class SendMassSMSResponse {

	private int smsCount;
	private int smsLeft;
	private int smsThisMonth;
	private int smsThisYear;

	public int getSmsCount() {
		return smsCount;
	}

	public void setSmsCount(int smsCount) {
		this.smsCount = smsCount;
	}

	public int getSmsLeft() {
		return smsLeft;
	}

	public void setSmsLeft(int smsLeft) {
		this.smsLeft = smsLeft;
	}

	public int getSmsThisMonth() {
		return smsThisMonth;
	}

	public void setSmsThisMonth(int smsThisMonth) {
		this.smsThisMonth = smsThisMonth;
	}

	public int getSmsThisYear() {
		return smsThisYear;
	}

	public void setSmsThisYear(int smsThisYear) {
		this.smsThisYear = smsThisYear;
	}
}
