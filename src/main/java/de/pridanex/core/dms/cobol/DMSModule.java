/*
 * Groups named integer constants that callers can use instead of raw numbers; as interface fields
 * they are implicitly public, static and final.
 */
package de.pridanex.core.dms.cobol;

public interface DMSModule {

	int FORD_FSA = 128;

	int FORD_ECAT = 211;

	int MODUL_DAT = 10;

	int MODUL_DAT_BEWERTUNG = 13;

	int MODUL_KOSY3 = 14;

	int MODUL_VERKAUFSSTEUERUNG = 19;

	int MODUL_MIETWAGEN = 43;

	int MODUL_SHOP = 16;

	int MODUL_KASSE = 17;

	int MODUL_ZEITERFASSUNG = 8;

	int MODUL_FIBU = 22;

	int MODUL_LOHN = 27;

	int MODUL_INFO_ANDERE_BETRIEBE = 52;

	int MARKETING_KIA_MIS = 154;
	
	int MARKETING_MMC_KKP = 166;
}
