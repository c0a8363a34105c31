package de.pridanex.central.shared.generic;

/**
 * Module names, used as the target of a generic request.
 */
public interface CentralGenericModulNames {
	public static final String HelloWorld = "HelloWorld";
	
	/**
	 * Definiert die Realisierung des WebGOASIS Moduls
	 */
	public static final String Manufacturer_Ford_WebGOASIS = "Ford::WebGOASIS";
}
