/*
 * Converts XML date-time strings to java.util.Date and back for JAXB binding, delegating both
 * directions to the CXF DataTypeAdapter parseDateTime and printDateTime helpers.
 */
package de.pridanex.services;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.cxf.xjc.runtime.DataTypeAdapter;

public class Adapter1 extends XmlAdapter<String, Date> {

	public Adapter1() {

	}

	@Override
	public Date unmarshal(String value) {
		return (DataTypeAdapter.parseDateTime(value));
	}

	@Override
	public String marshal(Date value) {
		return (DataTypeAdapter.printDateTime(value));
	}

}
