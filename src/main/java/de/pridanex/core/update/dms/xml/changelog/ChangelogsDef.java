package de.pridanex.core.update.dms.xml.changelog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für changelogs_def complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="changelogs_def">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="changelog" type="changelog_def" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "changelogs_def", propOrder = { "changelog" })
public class ChangelogsDef {

	// Mapped under FIELD access to the repeated changelog element, in document order.
	protected List<ChangelogDef> changelog;

	/**
	 * Gets the value of the changelog property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned
	 * list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the changelog property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getChangelog().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ChangelogDef }
	 * 
	 * 
	 */
	public List<ChangelogDef> getChangelog() {
		// Created lazily, so callers always get a list, empty when the document has no changelog.
		// Changes to the returned list change this object.
		if (changelog == null) {
			changelog = new ArrayList<ChangelogDef>();
		}
		return this.changelog;
	}

}
