/*
 * Saves a print job DTO through JDBC. save first checks the required fields, then picks the insert
 * or update SQL script depending on whether the id is 0. It binds 25 fields in a fixed order and,
 * on insert, writes the generated key back into the DTO. The engine loads the SQL text from the
 * scripts path plus a script name, so each script's placeholders must follow the binding order
 * used here.
 */
package de.pridanex.core.db.dao;

import de.pridanex.core.db.DefaultDatabaseEngine;
import de.pridanex.core.db.entity.PrintJobDAO;
import de.pridanex.core.utils.Utils;
import de.bravania.shared.dto.PrintJobDto;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implementierung des PrintJob DAO.
 */
public class PrintJobDAOImpl extends AbstractDAOObject implements PrintJobDAO {

	/** Pfad zu den SQL-Skripten */
	private static final String SQL_SCRIPTS_PATH = "dao/print_job/";

	public PrintJobDAOImpl(DefaultDatabaseEngine database) {
		super(database);
	}

	@Override
	public void save(PrintJobDto printJob) throws SQLException {
		// All checks run before a connection is opened, so a DTO missing a required field never
		// reaches the database; optional fields such as the customer number are bound as null
		// instead.
		requireNonNull(printJob, "PrintJobDto war null");
		requireNonNull(printJob.getPrintVariation(), "PrintVariation wurde nicht angegeben");
		requireNonNull(printJob.getPostProcessing(), "PostProcessing wurde nicht angegeben");
		requireNonEmpty(printJob.getPrinterName(), "PrinterName wurde nicht angegeben");
		requireNonNull(printJob.getDocumentType(), "DocumentType wurde nicht angegeben");
		requireNonEmpty(printJob.getCobolParams(), "CobolParams wurde nicht angegeben");
		requireNonNull(printJob.getStatus(), "Status wurde nicht angegeben");
		requireNonNull(printJob.getCreateTime(), "CreateTime war null");
		requireNonNull(printJob.getChangeTime(), "ChangeTime war null");
		
		// An id of 0 marks an unsaved job and selects the insert path; any other value updates the
		// row with that id.
		int id = printJob.getId();
		
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		
		try {
			con = super.database.getConnection();
			// Prüfung ob Update oder Insert	
			if (id == 0) { // Neuer Datensatz
				ps = con.prepareStatement(super.database.loadSQLStatement(PrintJobDAOImpl.SQL_SCRIPTS_PATH +"insertPrintJob"), Statement.RETURN_GENERATED_KEYS);
			} 
			else	 { // Update
				ps = con.prepareStatement(super.database.loadSQLStatement(PrintJobDAOImpl.SQL_SCRIPTS_PATH + "updatePrintJob"));	
			}
			
			// JDBC parameters start at 1; the 25 bindings below fill indexes 1 to 25 in exactly
			// this order.
			int col = 1;
			super.setValueOrNull(col++, printJob.getFirma(), ps);
			super.setValueOrNull(col++, printJob.getMitarbeiterId(), ps);
			super.setValueOrNull(col++, printJob.getClientUUID(), ps);
			ps.setInt(col++, printJob.getPrintVariation().getInternalId());
			ps.setInt(col++, printJob.getPostProcessing().getInternalId());
			ps.setString(col++, printJob.getPrinterName());
			ps.setBoolean(col++, printJob.isAutomaticPrint());
			super.setValueOrNull(col++, printJob.getDocumentNumber(), ps);
			ps.setInt(col++, printJob.getDocumentType().getInternalId());
			// The document part is optional: when absent, null is bound instead of calling
			// getInternalKey on it.
			super.setValueOrNull(col++, printJob.getDocumentPart() == null ? null : printJob.getDocumentPart().getInternalKey(), ps);
			super.setValueOrNull(col++, printJob.getCustomerNumber(), ps);
			super.setValueOrNull(col++, printJob.getCustomerMailAddress(), ps);
			super.setValueOrNull(col++, printJob.getProgramm(), ps);
			ps.setString(col++, printJob.getCobolParams());
			ps.setInt(col++, printJob.getStatus().getInternalId());
			ps.setBoolean(col++, printJob.isActive());
			super.setValueOrNull(col++, printJob.getSuccess(), ps);
			super.setValueOrNull(col++, printJob.getLastMessage(), ps);
			super.setValueOrNull(col++, printJob.getFile_1_id(), ps);
			super.setValueOrNull(col++, printJob.getFile_2_id(), ps);
			super.setValueOrNull(col++, printJob.getFile_3_id(), ps);
			super.setValueOrNull(col++, printJob.getFile_4_id(), ps);
			super.setValueOrNull(col++, printJob.getFile_5_id(), ps);
			ps.setTimestamp(col++, Utils.asSQLTimestamp(printJob.getCreateTime()));
			ps.setTimestamp(col++, Utils.asSQLTimestamp(printJob.getChangeTime()));
			
			// Statement ausführen
			if (id == 0) {
				// Execute Statement
				ps.executeUpdate();		
				
				// Beim neuen Datensatz wird die PK ermittelt
				rs = ps.getGeneratedKeys();
				// The generated-keys result is expected to hold one row for the single inserted
				// job; its first column becomes the new id, and storing it on the DTO makes a
				// later save take the update path.
				rs.next(); // Ist nur ein Datensatz
				id = rs.getInt(1);
				
				printJob.setId(id);
			}
			else {
				// The update script takes the id as one extra parameter after the data fields,
				// here index 26.
				ps.setInt(col++, id);
				ps.executeUpdate();
			}
			
		} 
		catch (FileNotFoundException e) {
			// Wrapping keeps SQLException the only checked exception callers must handle.
			throw new SQLException(e);
		} 
		finally {
			// Runs on success and failure alike; rs is still null on the update path.
			super.database.closeResources(ps, rs, con);
		}		
		
	}
	
	@Override
	public PrintJobDto getPrintJobByID(PrintJobDto printJob) throws SQLException {
		throw new SQLException("Not implemented");
	}

}
