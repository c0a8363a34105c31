/*
 * Maps a PtStk XML element onto a bean through JAXB. Field access binds the annotated fields
 * directly to XML attributes, so the getters and setters play no part in unmarshalling and only
 * serve callers. An attribute missing from the input leaves its field null, which is why numbers,
 * dates and the flag use object types.
 */
package de.pridanex.core.service.manufacturer.snapon.prism.xml.dms_extract;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PtStk")
public class PtStk {

	/**
	 * Declared required for the schema, yet null until set on an object built in code. The
	 * NormalizedStringAdapter turns tabs, carriage returns and line feeds in the read value into
	 * spaces.
	 */
	@XmlAttribute(name = "Num", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	protected String num;

	/**
	 * BigDecimal keeps the quantity exactly as written, fractions included, without binary
	 * rounding.
	 */
	@XmlAttribute(name = "Qty", required = true)
	protected BigDecimal qty;

	@XmlAttribute(name = "QtyOnOrder")
	protected BigDecimal qtyOnOrder;

	@XmlAttribute(name = "QtyBackOrder")
	protected BigDecimal qtyBackOrder;

	@XmlAttribute(name = "ReservedQty")
	protected BigDecimal reservedQty;

	@XmlAttribute(name = "Location")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	protected String location;

	/**
	 * Bound as xs:date, so only the date part and possibly a time zone are filled.
	 */
	@XmlAttribute(name = "LastOutDate")
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar lastOutDate;

	@XmlAttribute(name = "LastInDate")
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar lastInDate;

	@XmlAttribute(name = "PartStocked")
	protected Boolean partStocked;

	@XmlAttribute(name = "UnitCost")
	protected BigDecimal unitCost;
	
	public String getNum() {
		return num;
	}
	
	public void setNum(String value) {
		this.num = value;
	}

	public BigDecimal getQty() {
		return qty;
	}

	public void setQty(BigDecimal value) {
		this.qty = value;
	}

	public BigDecimal getQtyOnOrder() {
		return qtyOnOrder;
	}

	public void setQtyOnOrder(BigDecimal value) {
		this.qtyOnOrder = value;
	}

	public BigDecimal getQtyBackOrder() {
		return qtyBackOrder;
	}

	public void setQtyBackOrder(BigDecimal value) {
		this.qtyBackOrder = value;
	}

	public BigDecimal getReservedQty() {
		return reservedQty;
	}

	public void setReservedQty(BigDecimal value) {
		this.reservedQty = value;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String value) {
		this.location = value;
	}

	public XMLGregorianCalendar getLastOutDate() {
		return lastOutDate;
	}

	public void setLastOutDate(XMLGregorianCalendar value) {
		this.lastOutDate = value;
	}

	public XMLGregorianCalendar getLastInDate() {
		return lastInDate;
	}

	public void setLastInDate(XMLGregorianCalendar value) {
		this.lastInDate = value;
	}
	
	/**
	 * Returns the wrapper, so check for null before unboxing when PartStocked was absent.
	 */
	public Boolean isPartStocked() {
		return partStocked;
	}
	
	public void setPartStocked(Boolean value) {
		this.partStocked = value;
	}
	
	public BigDecimal getUnitCost() {
		return unitCost;
	}
	
	public void setUnitCost(BigDecimal value) {
		this.unitCost = value;
	}
}
