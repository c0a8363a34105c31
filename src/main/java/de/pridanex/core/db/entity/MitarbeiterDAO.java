package de.pridanex.core.db.entity;

import de.bravania.shared.dto.EmployeeDto;

import java.util.List;

/**
 * Zugriff auf die Mitarbeiter (Tabelle mitarbeiter)
 */
public interface MitarbeiterDAO {

	/**
	 * Liefert den Mitarbeiter oder <code>null</code>
	 */
	public EmployeeDto getMitarbeiterById(int id);

	/**
	 * Liefert alle gültigen Mitarbeiter der Firma
	 */
	public List<EmployeeDto> getValidMitarbeiters(int firma);

	/**
	 * Liefert den Mitarbeiter der Firma zum Login-Kürzel oder <code>null</code>
	 */
	public EmployeeDto getMitarbeiterByLoginShort(int firma, String kuerzel);
}
