/*
 * Converts XML date-only strings to java.util.Date and back for JAXB binding, using CXF
 * DataTypeAdapter parseDate and printDate instead of the date-time variants.
 */
package de.pridanex.services;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.cxf.xjc.runtime.DataTypeAdapter;

public class Adapter2 extends XmlAdapter<String, Date> {

	public Adapter2() {

	}

	@Override
	public Date unmarshal(String value) {
		return (DataTypeAdapter.parseDate(value));
	}

	@Override
	public String marshal(Date value) {
		return (DataTypeAdapter.printDate(value));
	}

}
