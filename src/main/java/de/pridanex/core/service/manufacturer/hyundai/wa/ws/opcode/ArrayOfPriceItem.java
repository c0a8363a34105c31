package de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ArrayOfPriceItem complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ArrayOfPriceItem">
 *     &lt;complexContent>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *             &lt;sequence>
 *                 &lt;element name="PriceItem" type="{http://wa.dms.webservice/}PriceItem"
 *                 maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *             &lt;/sequence>
 *         &lt;/restriction>
 *     &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPriceItem", propOrder = {"priceItem"})
public class ArrayOfPriceItem {

	// Entries may be nil. Null entries marshal as xsi:nil PriceItem elements and can appear after
	// unmarshalling, so iteration must handle null.
	@XmlElement(name = "PriceItem", nillable = true)
	protected List<PriceItem> priceItem;

	/**
	 * Gets the value of the priceItem property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the priceItem property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getPriceItem().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link PriceItem }
	 */
	public List<PriceItem> getPriceItem() {
		// The list is created on first access, so the getter never returns null. Additions made to
		// the returned list are the object's own state.
		if (priceItem == null) {
			priceItem = new ArrayList<PriceItem>();
		}
		return this.priceItem;
	}

}
