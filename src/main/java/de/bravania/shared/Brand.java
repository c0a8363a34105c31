package de.bravania.shared;

/**
 * Marken, für die Daten ausgetauscht werden
 */
public enum Brand {
	JAGUAR("Jaguar"),
	LANDROVER("Land Rover");

	private final String brand;

	private Brand(String brand) {
		this.brand = brand;
	}

	/**
	 * @return der lesbare Name der Marke
	 */
	public String getBrand() {
		return brand;
	}
}
