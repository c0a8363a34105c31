/*
 * Wraps a repeated Job element in a list that JAXB fills while unmarshalling.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfJob", propOrder = { "job" })
public class ArrayOfJob {

	// Null entries are allowed and written as nil Job elements.
	@XmlElement(name = "Job", nillable = true)
	protected List<Job> job;

	// Lazily creates the list and returns the live instance; with no setter, callers add jobs
	// through it.
	public List<Job> getJob() {
		if (job == null) {
			job = new ArrayList<Job>();
		}
		return this.job;
	}

}
