/*
 * Holds a reply's outcome block: a code, a message and an optional error list, bound by JAXB onto
 * the fields below.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResultMessage", propOrder = { "code", "message", "errors" })
public class ResultMessage {

	@XmlElement(name = "Code")
	protected String code;

	@XmlElement(name = "Message")
	protected String message;

	// Uses the ArrayOfError of this package; it stays null when the reply has no Errors element.
	@XmlElement(name = "Errors")
	protected ArrayOfError errors;

	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		this.code = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	// Returns null when no Errors element arrived, unlike ArrayOfError.getError, so check before
	// reading the list.
	public ArrayOfError getErrors() {
		return errors;
	}

	public void setErrors(ArrayOfError value) {
		this.errors = value;
	}

}
