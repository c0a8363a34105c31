/*
 * Holds one free-text line of a repair order, made of a sequence number and its text, read from
 * two consecutive array entries.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag;

import java.io.Writer;

public class TextBean {

	/**
	 * Needs at least two entries after offset. Both entries are trimmed and kept as strings, so an
	 * empty column becomes an empty string rather than null.
	 */
	public static TextBean parse(String[] data, int offset) {
		if (data.length - offset < 2) {
			throw new IllegalArgumentException("Die Daten entsprechen nicht dem erwarteten Format");
		}
		TextBean item = new TextBean();
		int col = offset;
		item.sequenceNo = data[col++].trim();
		item.textDescription = data[col++].trim();
		return item;
	}
	
	private String sequenceNo;
	private String textDescription;

	public String getSequenceNo() {
		return sequenceNo;
	}
	public void setSequenceNo(String sequenceNo) {
		this.sequenceNo = sequenceNo;
	}
	public String getTextDescription() {
		return textDescription;
	}
	public void setTextDescription(String textDescription) {
		this.textDescription = textDescription;
	}

	public void serialize(Writer out) {
	}
	
}
