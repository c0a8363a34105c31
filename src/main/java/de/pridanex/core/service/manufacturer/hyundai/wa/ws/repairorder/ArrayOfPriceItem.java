/*
 * Maps a container element holding repeated PriceItem children to a Java list, keeping the
 * document order of the items.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPriceItem", propOrder = { "priceItem" })
public class ArrayOfPriceItem {

	// A null in the list is marshalled as a PriceItem element with xsi:nil rather than being
	// skipped.
	@XmlElement(name = "PriceItem", nillable = true)
	protected List<PriceItem> priceItem;

	// Returns the live list, making it on first call; callers mutate it instead of assigning a new
	// one.
	public List<PriceItem> getPriceItem() {
		if (priceItem == null) {
			priceItem = new ArrayList<PriceItem>();
		}
		return this.priceItem;
	}

}
