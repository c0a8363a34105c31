package de.pridanex.core.service.manufacturer.ford.xfi;

/**
 * Die XFI-Schnittstellen. Der Name wird als <code>interface_name</code> in
 * <code>ford_delivery</code> gespeichert.
 */
public enum XFIInterface {
	/** UsedVehicleSales */
	UVS,
	/** CustomerUpdate */
	CU,
	/** OverTheCounter */
	OTC,
	/** RepairOrder */
	RO
}
