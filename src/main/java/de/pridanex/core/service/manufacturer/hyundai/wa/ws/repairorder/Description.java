/*
 * Pairs a sequence number with a comment text, both optional strings that JAXB maps to a
 * Description element with the number first.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Description", propOrder = { "sequenceNumber", "descriptionComment" })
public class Description {

	// The sequence number is text, so comparing it as a string is lexical: "10" sorts before "9"
	// unless it is converted to a number first.
	@XmlElement(name = "SequenceNumber")
	protected String sequenceNumber;

	@XmlElement(name = "DescriptionComment")
	protected String descriptionComment;

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(String value) {
		this.sequenceNumber = value;
	}

	public String getDescriptionComment() {
		return descriptionComment;
	}

	public void setDescriptionComment(String value) {
		this.descriptionComment = value;
	}

}
