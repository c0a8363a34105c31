/*
 * Exports the rows of file_status_codes added since the last call, joined with the employee's full
 * name, as a file-codes array for the continuous interval. The highest id exported is stored in
 * the database configuration, so each call continues after it. With no new rows it returns null
 * and the engine omits the key.
 */
package de.pridanex.core.status.appender;

import de.pridanex.api.status.StatusAppender;
import de.pridanex.core.ServerContext;
import de.pridanex.core.db.DatabaseEngine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class FileStatusAppender implements StatusAppender{
	
	private static Logger logger = Logger.getLogger(FileStatusAppender.class);
	private static final String PARMAS_LAST_TRANSMITTED_ID = "status.appender.FileStatusAppender#last-transmitted-id";
	private ServerContext context;
	
	public FileStatusAppender(ServerContext context) {
		this.context = context;
	}

	@Override
	public String getName() { return "file-status-codes"; }

	@Override
	public JSONObject pullStatus(Interval interval) {
		if(interval != Interval.Continuous){
			return null;
		}
		DatabaseEngine dbe = context.getDatabaseEngine();
		// This is 0 when nothing has been stored yet, so the first call exports the whole table.
		int lastId = dbe.getDatabaseConfig().getInteger(PARMAS_LAST_TRANSMITTED_ID, 0);

		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		JSONObject data = null;
		try {
			c = dbe.getConnection();
			ps = c.prepareStatement(
					"SELECT file_status_codes.id, file_status_codes.entrytime, file_status_codes.client_uuid, file_status_codes.hostname, file_status_codes.ipv4, file_status_codes.ipv6, file_status_codes.mitarbeiter_id, file_status_codes.dmsuser, file_status_codes.firma, file_status_codes.application_id, file_status_codes.status_a, file_status_codes.status_b, file_status_codes.datei, file_status_codes.programm, mitarbeiter.full_name "
					+ "FROM file_status_codes LEFT JOIN mitarbeiter ON file_status_codes.mitarbeiter_id = mitarbeiter.id "
					+ "WHERE file_status_codes.id > ? ORDER BY file_status_codes.id");
			// Rows come in id order, so the last row read holds the highest id. For example, a
			// stored 40 and new rows 41, 42 and 45 give three entries and a new marker of 45.
			ps.setInt(1, lastId);
			rs = ps.executeQuery();
			if(rs.next()){
				data = new JSONObject();
				// Column indices follow the SELECT list order, so adding or moving a column means
				// changing both together.
				int col = 1;
				do {
					JSONObject fileCode = new JSONObject();
					col = 1;
					lastId = rs.getInt(col++);
					Date entrytime = rs.getTimestamp(col++);
					String clientUUID = rs.getString(col++);
					String hostname = rs.getString(col++);
					String ipv4 = rs.getString(col++);
					String ipv6 = rs.getString(col++);
					// getInt returns 0 for SQL NULL, so 0 below means no employee, company or
					// application, and those keys are left out.
					int mitarbeiterId = rs.getInt(col++);
					String dmsuser = rs.getString(col++);
					int firma = rs.getInt(col++);
					int applicationId = rs.getInt(col++);
					String status_a = rs.getString(col++);
					String status_b = rs.getString(col++);
					String datei = rs.getString(col++);
					String programm = rs.getString(col++);
					String mitarbeiterName = rs.getString(col++);
					
					fileCode.put("time", entrytime.getTime());
					fileCode.put("clientUUID", clientUUID);
					fileCode.put("hostname", hostname);
					fileCode.put("ipv4", ipv4);
					fileCode.put("ipv6", ipv6);
					if(mitarbeiterId != 0){
						fileCode.put("mitarbeiterId", mitarbeiterId != 0 ? mitarbeiterId : null);
						fileCode.put("mitarbeiterName", mitarbeiterName);
					}
					fileCode.put("dmsuser", dmsuser);
					if (firma != 0) {
						fileCode.put("firma", firma);
					}
					if (applicationId != 0) {
						fileCode.put("appId", applicationId);
					}
					fileCode.put("datei", datei);
					fileCode.put("programmName", programm);
					
					fileCode.put("statusA", status_a);
					fileCode.put("statusB", status_b);
					
					// append creates the array on the first entry and adds to it afterwards.
					data.append("file-codes", fileCode);
				} while(rs.next());
			}
			//Daten als verarbeitet markieren
			dbe.getDatabaseConfig().setInteger(PARMAS_LAST_TRANSMITTED_ID, lastId);
		} catch (SQLException e) {
			// On an SQLException the marker is not saved, so the same rows are selected again next
			// time.
			logger.error(e);
		} finally {
			dbe.closeResources(rs, ps, c);
		}
		return data;
	}
}
