/*
 * Holds one labour line of a repair order and moves it between three forms: a column array read by
 * parse(String[], int), a web-service OPCode read by parse(OPCode), and a pipe-separated text line
 * written by serialize. Both parse methods build a new instance and fill its fields directly,
 * while the getters and setters expose the same fields without checks. The bean has no field for
 * the job number, so serialize receives it from its caller. The amounts stay BigDecimal and may be
 * null.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag;

import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.OPCode;
import de.pridanex.core.utils.CobolUtils;
import de.pridanex.core.utils.Utils;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.ParseException;

public class ArbeitswertBean {

	private String sequence;
	/**
	 * When this is null, serialize writes "N" in its column.
	 */
	private String container;
	private String opCode;
	private String opDescription;
	private BigDecimal estimatedHours;
	private BigDecimal unitPrice;
	private BigDecimal unitPriceIncludeTax;
	private BigDecimal discountPercent;
	private BigDecimal totalPrice;
	private BigDecimal totalPriceIncludeTax;

	/**
	 * Reads the fields from offset in a fixed order. If fewer than eleven entries remain, it throws
	 * IllegalArgumentException before reading any field.
	 */
	public static ArbeitswertBean parse(String[] data, int offset) throws ParseException {
		if (data.length - offset < 11) {
			throw new IllegalArgumentException("Die Daten entsprechen nicht dem erwarteten Format");
		}
		ArbeitswertBean item = new ArbeitswertBean();
		// col advances once per read, so the order of the lines below is the column order;
		// inserting or moving a read shifts every later field.
		int col = offset;
		item.sequence = data[col++].trim();
		// The job number column is consumed but not kept, because this bean has no field for it;
		// serialize gets it back as a parameter.
		col++; // JobNr
		item.container = data[col++].trim();
		item.opCode = data[col++].trim();
		item.opDescription = data[col++].trim();
		// Each amount column is trimmed and then converted by CobolUtils with null as the default.
		// The six amount columns follow the four text columns in the same order that serialize
		// writes them after its tag.
		item.estimatedHours = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		item.unitPrice = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		item.unitPriceIncludeTax = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		item.discountPercent = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		item.totalPrice = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		item.totalPriceIncludeTax = CobolUtils.decimalToBigDecimal(data[col++].trim(), null);
		return item;
	}
	
	/**
	 * Copies the OPCode getters straight into the fields with no trimming or conversion, so a null
	 * from a getter stays null. Container is not set here, so serialize later writes "N" for it.
	 */
	public static ArbeitswertBean parse(OPCode opCode) {
		ArbeitswertBean item = new ArbeitswertBean();
		item.opCode                   = opCode.getOPCode();
		item.opDescription            = opCode.getOPDescription();
		item.estimatedHours           = opCode.getEstimatedHours();
		item.unitPrice                = opCode.getUnitPrice();
		item.unitPriceIncludeTax      = opCode.getUnitPriceIncludeTax();
		item.sequence                 = opCode.getSequenceNumber();
		item.estimatedHours           = opCode.getQuantity();
		item.totalPrice               = opCode.getTotalPrice();
		item.totalPriceIncludeTax     = opCode.getTotalPriceIncludeTax();
		item.discountPercent          = opCode.getDiscountRatePercent();
		return item;
	}
	
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	public String getContainer() {
		return container;
	}
	public void setContainer(String container) {
		this.container = container;
	}
	public String getOpCode() {
		return opCode;
	}
	public void setOpCode(String opCode) {
		this.opCode = opCode;
	}
	public String getOpDescription() {
		return opDescription;
	}
	public void setOpDescription(String opDescription) {
		this.opDescription = opDescription;
	}
	public BigDecimal getEstimatedHours() {
		return estimatedHours;
	}
	public void setEstimatedHours(BigDecimal estimatedHours) {
		this.estimatedHours = estimatedHours;
	}
	public BigDecimal getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}
	public BigDecimal getUnitPriceIncludeTax() {
		return unitPriceIncludeTax;
	}
	public void setUnitPriceIncludeTax(BigDecimal unitPriceIncludeTax) {
		this.unitPriceIncludeTax = unitPriceIncludeTax;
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
	 * Writes one line of twelve columns joined with "|" and ended by CRLF: the tag "POSAW", the
	 * sequence, the given job number, the container, and then the same text and amount columns
	 * that parse reads. The text fields pass "" as their null default, container passes "N", and
	 * the amounts go through CobolUtils.toString with "" as the default. For example, sequence
	 * "3", jobNr 2 and a null container give a line that starts POSAW|3|2|N|.
	 */
	public void serialize(Writer out, int jobNr) throws IOException {
		String daten[] = {
				"POSAW",
				Utils.getStringOrDefault(sequence,""),
				jobNr+"",
				Utils.getStringOrDefault(container,"N"),
				Utils.getStringOrDefault(opCode,""),
				Utils.getStringOrDefault(opDescription,""),
				CobolUtils.toString(estimatedHours, ""),
				CobolUtils.toString(unitPrice, ""),
				CobolUtils.toString(unitPriceIncludeTax, ""),
				CobolUtils.toString(discountPercent, ""),
				CobolUtils.toString(totalPrice, ""),
				CobolUtils.toString(totalPriceIncludeTax, "")}; 
		// The Object[] cast hands the twelve strings to joinArray as its element array.
		out.write(Utils.joinArray("|", (Object[]) daten));
		out.write("\r\n");
	}
	
}
