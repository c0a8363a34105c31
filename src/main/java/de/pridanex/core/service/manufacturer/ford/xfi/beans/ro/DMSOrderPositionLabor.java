package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

import java.util.ArrayList;
import java.util.List;

/**
 * Arbeitsposition eines Jobs (Satzart <code>LABOR</code>). Nach den gemeinsamen Feldern von
 * {@link AbstractDMSOrderPosition} folgen:<br>
 *  5 ARBNR: Arbeitsnummer<br>
 *  6 BEZ: Bezeichnung<br>
 *  7 MENGE: Arbeitszeit in Stunden<br>
 *  8 VK: Verkaufspreis
 */
public class DMSOrderPositionLabor extends AbstractDMSOrderPosition {

	private static final int COLCOUNT = COMMON_COLCOUNT + 4;

	private String nr;
	private String name;
	private double menge;
	private double vk;
	private List<DMSOrderPositionSublet> sublets = new ArrayList<>();

	public static DMSOrderPositionLabor parse(final String line) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, "LABOR");
		final DMSOrderPositionLabor entity = new DMSOrderPositionLabor();
		entity.parseCommon(f);
		entity.nr = f.string("LABOR-ARBNR", false);
		entity.name = f.string("LABOR-BEZ", false);
		entity.menge = f.decimal("LABOR-MENGE");
		entity.vk = f.decimal("LABOR-VK");
		return entity;
	}

	private DMSOrderPositionLabor() {
	}

	public String getNr() {
		return nr;
	}

	public String getName() {
		return name;
	}

	public double getMenge() {
		return menge;
	}

	public double getVk() {
		return vk;
	}

	/**
	 * Die Fremdleistungen, die im selben Job nach dieser Arbeitsposition folgen.
	 */
	public List<DMSOrderPositionSublet> getSublets() {
		return sublets;
	}

	public void addDMSOrderSublet(DMSOrderPositionSublet sublet) {
		sublets.add(sublet);
	}
}
