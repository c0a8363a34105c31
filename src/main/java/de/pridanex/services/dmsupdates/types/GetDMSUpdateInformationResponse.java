package de.pridanex.services.dmsupdates.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="updateList" type="{http://pridanex.de/services/dmsupdates/types/}DMSUpdate" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"updateList"})
@XmlRootElement(name = "GetDMSUpdateInformationResponse")
public class GetDMSUpdateInformationResponse {

	// Stays null until first accessed. An absent or empty list in the XML both end up as an empty
	// list via the getter.
	protected List<DMSUpdate> updateList;

	/**
	 * Gets the value of the updateList property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the updateList property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getUpdateList().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DMSUpdate }
	 *
	 *
	 */
	public List<DMSUpdate> getUpdateList() {
		// Lazy creation means this getter never returns null. Read the list through it, not
		// through the field.
		if (updateList == null) {
			updateList = new ArrayList<>();
		}
		// The live list is returned, so the only way to replace the contents is clear() followed
		// by addAll().
		return this.updateList;
	}

}
