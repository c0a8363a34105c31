/*
 * Turns one PARTRO line into a part position. parse lets DMSFields split the line and check the
 * record type, reads the common position fields via parseCommon, then reads the seven part fields.
 * The object cannot change after parse, since the constructor is private and only getters are
 * exposed.
 */
package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

/**
 * Teileposition eines Jobs (Satzart <code>PARTRO</code>). Nach den gemeinsamen Feldern von
 * {@link AbstractDMSOrderPosition} folgen:<br>
 *  5 PREFIX: Präfix der Teilenummer<br>
 *  6 BASE: Basis der Teilenummer<br>
 *  7 SUFFIX: Suffix der Teilenummer<br>
 *  8 BEZ: Bezeichnung<br>
 *  9 MENGE<br>
 * 10 EK: Einkaufspreis<br>
 * 11 VK: Verkaufspreis
 */
public class DMSOrderPositionPart extends AbstractDMSOrderPosition {

	/**
	 * DMSFields receives this as the expected column count, so it must equal the common count plus
	 * the seven reads below.
	 */
	private static final int COLCOUNT = COMMON_COLCOUNT + 7;

	private String nrPrefix;
	private String nrBase;
	private String nrSuffix;
	private String name;
	private double menge;
	private double ek;
	private double vk;

	public static DMSOrderPositionPart parse(final String line) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, "PARTRO");
		final DMSOrderPositionPart entity = new DMSOrderPositionPart();
		// The field reads take no column index, so their call order must follow the column order.
		// The common fields come first and the part fields begin at column 5.
		entity.parseCommon(f);
		entity.nrPrefix = f.string("PARTRO-PREFIX", false);
		entity.nrBase = f.string("PARTRO-BASE", false);
		entity.nrSuffix = f.string("PARTRO-SUFFIX", false);
		entity.name = f.string("PARTRO-BEZ", false);
		entity.menge = f.decimal("PARTRO-MENGE");
		entity.ek = f.decimal("PARTRO-EK");
		entity.vk = f.decimal("PARTRO-VK");
		return entity;
	}

	private DMSOrderPositionPart() {
	}

	public String getNrPrefix() {
		return nrPrefix;
	}

	public String getNrBase() {
		return nrBase;
	}

	public String getNrSuffix() {
		return nrSuffix;
	}

	public String getName() {
		return name;
	}

	public double getMenge() {
		return menge;
	}

	public double getEk() {
		return ek;
	}

	public double getVk() {
		return vk;
	}
}
