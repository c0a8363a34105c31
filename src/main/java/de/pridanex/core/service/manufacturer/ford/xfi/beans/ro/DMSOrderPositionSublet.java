package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

/**
 * Fremdleistung eines Jobs (Satzart <code>SUBLET</code>), sie gehört zur vorangehenden
 * Arbeitsposition. Nach den gemeinsamen Feldern von {@link AbstractDMSOrderPosition} folgen:<br>
 *  5 BEZ: Bezeichnung<br>
 *  6 VK: Verkaufspreis<br>
 *  7 MISCTYPE: <code>SubletParts</code>, <code>SubletLabor</code> oder <code>Miscellaneous</code>
 */
public class DMSOrderPositionSublet extends AbstractDMSOrderPosition {

	private static final int COLCOUNT = COMMON_COLCOUNT + 3;

	private String name;
	private double vk;
	private String miscType;

	public static DMSOrderPositionSublet parse(final String line) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, "SUBLET");
		final DMSOrderPositionSublet entity = new DMSOrderPositionSublet();
		entity.parseCommon(f);
		entity.name = f.string("SUBLET-BEZ", false);
		entity.vk = f.decimal("SUBLET-VK");
		entity.miscType = f.string("SUBLET-MISCTYPE", true);
		return entity;
	}

	private DMSOrderPositionSublet() {
	}

	public String getName() {
		return name;
	}

	public double getVk() {
		return vk;
	}

	public String getMiscType() {
		return miscType;
	}
}
