/*
 * Holds one part line of a repair order job and moves it between three forms: a column array, a
 * web-service Part object, and a pipe-separated text line tagged "POSTEIL". The array parser reads
 * the columns in the same order that serialize writes them after its tag. It skips the job number,
 * which the bean never stores; serialize takes it from its caller instead. Amounts are BigDecimal
 * and may be null, and text columns are trimmed only when they are read from an array.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag;

import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.Part;
import de.pridanex.core.utils.CobolUtils;
import de.pridanex.core.utils.Utils;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.ParseException;

public class TeilBean {

	private String sequence;
	private String partNumber;
	private String partDescription;
	private BigDecimal quantity;
	private BigDecimal unitPrice;
	private BigDecimal unitPriceIncludeTax;
	private BigDecimal discountPercent;
	private BigDecimal totalPrice;
	private BigDecimal totalPriceIncludeTax;

	/**
	 * Reads the sequence, skips the job number, then reads part number, description and six
	 * amounts, each with null as the default. If fewer than ten entries remain, it throws
	 * IllegalArgumentException.
	 */
	public static TeilBean parse(String[] data, int offset) throws ParseException {
		if (data.length - offset < 10) {
			throw new IllegalArgumentException("Die Daten entsprechen nicht dem erwarteten Format");
		}
		TeilBean item = new TeilBean();
		// col advances once per read, so reordering these lines changes which column lands in
		// which field.
		int col = offset;
		item.sequence = data[col++].trim();
		// This column is consumed and dropped; JobBean.serialize passes the job number back in
		// when the line is written.
		col++; // JobNr
		item.partNumber = data[col++].trim();
		item.partDescription = data[col++].trim();
		item.quantity = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		item.unitPrice = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		item.unitPriceIncludeTax = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		item.discountPercent = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		item.totalPrice = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		item.totalPriceIncludeTax = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		return item;
	}

	/**
	 * Copies each Part getter into the matching field with no trimming or conversion, so whatever
	 * the Part returns, including null, ends up in the bean.
	 */
	public static TeilBean parse(Part part) {
		TeilBean item = new TeilBean();
		
		item.partNumber = part.getPartNumber();
		item.partDescription = part.getPartDescription();
		item.unitPrice = part.getUnitPrice();
		item.unitPriceIncludeTax = part.getUnitPriceIncludeTax();
		item.sequence = part.getSequenceNumber();
		item.quantity = part.getQuantity();
		item.totalPrice = part.getTotalPrice();
		item.totalPriceIncludeTax = part.getTotalPriceIncludeTax();
		item.discountPercent = part.getDiscountRatePercent();
		
		return item;
	}
	
	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getPartDescription() {
		return partDescription;
	}

	public void setPartDescription(String partDescription) {
		this.partDescription = partDescription;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal partUnitPrice) {
		this.unitPrice = partUnitPrice;
	}

	public BigDecimal getUnitPriceIncludeTax() {
		return unitPriceIncludeTax;
	}

	public void setUnitPriceIncludeTax(BigDecimal partUnitPriceIncludeTax) {
		this.unitPriceIncludeTax = partUnitPriceIncludeTax;
	}

	public BigDecimal getDiscountPercent() {
		return discountPercent;
	}

	public void setDiscountPercent(BigDecimal discountPercent) {
		this.discountPercent = discountPercent;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public BigDecimal getTotalPriceIncludeTax() {
		return totalPriceIncludeTax;
	}

	public void setTotalPriceIncludeTax(BigDecimal totalPriceIncludeTax) {
		this.totalPriceIncludeTax = totalPriceIncludeTax;
	}

	/**
	 * Writes eleven columns joined with "|" and ended by CRLF. The text fields pass "" as their
	 * null default, the amounts go through CobolUtils.toString with "" as the default, and jobNr
	 * is written as a decimal integer. For example, jobNr 4 and sequence "1" give a line that
	 * starts POSTEIL|1|4|.
	 */
	public void serialize(Writer out, int jobNr) throws IOException {
		String daten[] = {
				"POSTEIL",
				Utils.getStringOrDefault(sequence,""),
				jobNr+"",
				Utils.getStringOrDefault(partNumber,""),
				Utils.getStringOrDefault(partDescription,""),
				CobolUtils.toString(quantity, ""),
				CobolUtils.toString(unitPrice, ""),
				CobolUtils.toString(unitPriceIncludeTax, ""),
				CobolUtils.toString(discountPercent, ""),
				CobolUtils.toString(totalPrice, ""),
				CobolUtils.toString(totalPriceIncludeTax, "")
				}; 
		out.write(Utils.joinArray("|", (Object[]) daten));
		out.write("\r\n");
	}
	
}
