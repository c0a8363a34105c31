/*
 * Mutable bean for one mass SMS recipient: a number plus five independent placeholder values, all
 * null until set and stored without any check.
 */
package de.pridanex.core.sms;

/**
 * Empfänger einer MassenSMS: Nummer und bis zu fünf Platzhalterwerte für den Text (null = nicht gesetzt).
 */
public class MassSMSReceiver {

	/**
	 * Recipient phone number, kept exactly as given with no format validation.
	 */
	private String receiverNumber;
	private String placeholder1;
	private String placeholder2;
	private String placeholder3;
	private String placeholder4;
	private String placeholder5;

	public String getReceiverNumber() {
		return receiverNumber;
	}

	public void setReceiverNumber(String receiverNumber) {
		this.receiverNumber = receiverNumber;
	}

	public String getPlaceholder1() {
		return placeholder1;
	}

	public void setPlaceholder1(String placeholder1) {
		this.placeholder1 = placeholder1;
	}

	public String getPlaceholder2() {
		return placeholder2;
	}

	public void setPlaceholder2(String placeholder2) {
		this.placeholder2 = placeholder2;
	}

	public String getPlaceholder3() {
		return placeholder3;
	}

	public void setPlaceholder3(String placeholder3) {
		this.placeholder3 = placeholder3;
	}

	public String getPlaceholder4() {
		return placeholder4;
	}

	public void setPlaceholder4(String placeholder4) {
		this.placeholder4 = placeholder4;
	}

	public String getPlaceholder5() {
		return placeholder5;
	}

	public void setPlaceholder5(String placeholder5) {
		this.placeholder5 = placeholder5;
	}
}
