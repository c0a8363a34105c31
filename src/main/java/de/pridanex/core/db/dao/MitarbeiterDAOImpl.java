/*
 * Reads employee rows into EmployeeDto objects. Every lookup appends its WHERE clause to one
 * shared column list and runs through query. query binds the parameters in order, maps each row
 * and closes the JDBC resources. Single-record lookups take the first row, or return null when
 * there is none.
 */
package de.pridanex.core.db.dao;

import de.pridanex.core.db.DefaultDatabaseEngine;
import de.pridanex.core.db.entity.MitarbeiterDAO;
import de.bravania.shared.dto.EmployeeDto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementierung von {@link MitarbeiterDAO}. Fehler werden protokolliert, das Ergebnis ist dann leer.
 */
public class MitarbeiterDAOImpl extends AbstractDAOObject implements MitarbeiterDAO {

	/**
	 * The column order must match the col++ sequence in query, so adding or moving a column means
	 * changing both; the trailing space lets the appended WHERE join correctly.
	 */
	private static final String SELECT = "SELECT id, company_code, personnel_number, full_name, login_user_short, login_password, "
			+ "field_order_acceptor_active, field_mechanic_active, manufacturer_ford_cds_id FROM mitarbeiter ";

	public MitarbeiterDAOImpl(DefaultDatabaseEngine database) {
		super(database);
	}

	@Override
	public EmployeeDto getMitarbeiterById(int id) {
		List<EmployeeDto> list = query(SELECT + "WHERE id = ?", id);
		// Returns null both when no row matches and after an SQL error, which query only logs.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<EmployeeDto> getValidMitarbeiters(int firma) {
		// Only valid rows, sorted by name; after an error the list is empty, just like for a
		// company without employees.
		return query(SELECT + "WHERE company_code = ? AND valid = TRUE ORDER BY full_name", firma);
	}

	@Override
	public EmployeeDto getMitarbeiterByLoginShort(int firma, String kuerzel) {
		// gültige Datensätze zuerst
		List<EmployeeDto> list = query(SELECT + "WHERE company_code = ? AND login_user_short = ? ORDER BY valid DESC", firma, kuerzel);
		// With ORDER BY valid DESC, TRUE sorts before FALSE, so a valid record wins; an invalid
		// record is still returned when no valid one exists.
		return list.isEmpty() ? null : list.get(0);
	}

	private List<EmployeeDto> query(String sql, Object... params) {
		List<EmployeeDto> entities = new ArrayList<EmployeeDto>();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = database.getConnection(true);
			ps = con.prepareStatement(sql);
			// JDBC indexes are 1-based, so params[0] binds the first placeholder; callers must
			// pass exactly one parameter per placeholder.
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				EmployeeDto entity = new EmployeeDto();
				int col = 1;
				entity.setId(rs.getInt(col++));
				entity.setCompanyCode(rs.getInt(col++));
				entity.setPersonnelNumber(rs.getInt(col++));
				entity.setFullName(rs.getString(col++));
				entity.setLoginUserShort(rs.getString(col++));
				entity.setLoginPassword(rs.getString(col++));
				// JDBC getBoolean returns false and getInt returns 0 for SQL NULL, so NULL columns
				// become false or 0 in the DTO.
				entity.setFieldOrderAcceptorActive(rs.getBoolean(col++));
				entity.setFieldMechanicActive(rs.getBoolean(col++));
				entity.setManufacturerFordCDSId(rs.getString(col++));
				entities.add(entity);
			}
		} catch (SQLException e) {
			logger.error(e, e);
		} finally {
			// Runs after success and after an error alike, so the connection is always handed
			// back; resources that were never opened are passed as null.
			database.closeResources(rs, ps, con);
		}
		return entities;
	}
}
