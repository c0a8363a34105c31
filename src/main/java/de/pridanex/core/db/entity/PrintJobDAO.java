package de.pridanex.core.db.entity;

import de.bravania.shared.dto.PrintJobDto;

import java.sql.SQLException;

/**
 * Persistence of print jobs. The lookup takes a whole PrintJobDto; its database ID selects the row
 * to load.
 */
public interface PrintJobDAO {

	/**
	 * Speichert den Auftrag.
	 * @param printJob der Auftrag der gespeichert werden soll
	 * @throws SQLException bei einem Datenbankfehler
	 */
	public void save(PrintJobDto printJob) throws SQLException;

	/**
	 * Läd einen Druckauftrag anhand der Datenbank ID.
	 * @param printJob Auftrag der geladen werden soll.
	 * @return das Objekt mit den Daten aus dieser DB-Verbindung
	 * @throws SQLException bei einem Datenbankfehler
	 */
	public PrintJobDto getPrintJobByID(PrintJobDto printJob)
	  throws SQLException;

}
