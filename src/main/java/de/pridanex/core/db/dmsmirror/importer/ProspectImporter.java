/*
 * Keeps prospect records in sync between the DMS, reached through COBOL proxy calls, and the
 * mirror database. An update first pushes every MirrorProspect of the company whose status is 'U'
 * to the DMS, one temporary CSV file per record, and then clears that mark. It then asks the DMS
 * for the prospects since the last sync and merges that CSV file into the mirror table, inserting
 * or updating rows and logging each one. Both directions archive their CSV file through
 * saveIntoDatabase. Each direction uses the engine's Hibernate session in its own transaction.
 */
package de.pridanex.core.db.dmsmirror.importer;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.db.dmsmirror.csv.CSVProspect;
import de.pridanex.api.db.dmsmirror.entity.MirrorProspect;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.db.dmsmirror.DMSMirrorEngine;
import de.pridanex.core.db.dmsmirror.EntityCopystation;
import de.pridanex.core.dms.cobol.CobolProxy;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.utils.Utils;
import de.fernausoft.csv.jlcp.CSVProcessingException;
import de.fernausoft.csv.jlcp.EntityReader;
import de.fernausoft.csv.jlcp.JLCPContext;
import de.fernausoft.csv.jlcp.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Dieses Objekt ist verantwortlich für den Update der Interessenten-Daten.
 */
public class ProspectImporter extends AbstractDatabaseImporter {
	private static final Logger logger = Logger.getLogger(ProspectImporter.class);
	/**
	 * Built once for CSVProspect in the constructor and reused by every import; it turns a
	 * character stream into an EntityReader of CSVProspect rows.
	 */
	private Unmarshaller csvUnmarshaller;

	/**
	 * @param databaseContext {@link DMSMirrorEngine}.
	 * @throws EngineException
	 */
	public ProspectImporter(DMSMirrorEngine databaseContext) throws EngineException {
		super(databaseContext);
		try {
			// A failure to set up the CSV mapping becomes an EngineException, so the importer is
			// never constructed without a working unmarshaller.
			JLCPContext context = JLCPContext.newInstance(CSVProspect.class);
			csvUnmarshaller = context.createUnmarshaller();
		} catch (CSVProcessingException e) {
			throw new EngineException(e);
		}
	}

	/**
	 * Has the DMS write the company's prospects into a file through the COBOL proxy and returns
	 * that file; lastSync is passed on unchanged, and both IO and COBOL failures surface as
	 * ImportException.
	 */
	private File exportFromDMS(int firma, Date lastSync) throws ImportException {
		try {
			CobolProxy cobolProxy = dmsMirrorEngine.getCobolEngine().getCobolProxy();
			CobolProxy.FileResult ret = cobolProxy.getProspects(firma, lastSync);
			return ret.getFile();
		} catch (IOException e) {
			throw new ImportException(e);
		} catch (CobolRuntimeException e) {
			throw new ImportException(e);
		}
	}

	/**
	 * Pushes the locally changed prospects (status 'U') of one company to the DMS, one record per
	 * call: each goes through a fresh temporary CSV file that is archived, handed to
	 * updateProspects and deleted, after which its mark is cleared. An empty result only begins
	 * and commits the transaction.
	 */
	private void exportIntoDMS(short firma) throws ImportException {
		logger.debug("[Export] Starte Interessentenexport von firma '" + firma + "' in das DMS.");
		List<MirrorProspect> prospects = null;
		Query q = null;
		Session session = dmsMirrorEngine.getDatabaseEngine().getHibernateSession();
		// The transaction is begun outside the try and committed in the finally block whatever
		// happens, so marks already cleared for records that were sent stay cleared even if a
		// later record fails.
		session.beginTransaction();
		File exportFile = null;
		try {
			EntityCopystation copyStation = dmsMirrorEngine.createEntityCopystation(MirrorProspect.class, CSVProspect.class);
			q = session.createQuery("from MirrorProspect WHERE firma = :firma AND status = :status");
			q.setInteger("firma", firma);
			q.setCharacter("status", 'U');
			prospects = q.list();

			if (prospects.size() > 0) {
				CSVExporter.ExportConfiguration confi = new CSVExporter.ExportConfiguration();
				// Empty values are written so that they clear the field, fields are not wrapped in
				// delimiters, and the file uses ISO8859-1, the same encoding importIntoDatabase
				// reads with.
				confi.handleEmptyValuesAsDataFieldEraser = true;
				confi.useDataFieldDelimitter = false;
				confi.encoding = "ISO8859-1";

				for (MirrorProspect mirrorProspect : prospects) {
					logger.trace("Exportiere Interessent in das DMS. Firma:" + mirrorProspect.getFirma() + ", Nummer:" + mirrorProspect.getNr());
					exportFile = File.createTempFile("export", ".csv");

					CSVProspect csvProspect = new CSVProspect();
					copyStation.copyEntity(mirrorProspect, csvProspect);
					csvProspect.setNr(mirrorProspect.getNr()); /* Muss explizit gesetzt werden */

					// The CSV record carries date and time of day in separate fields; the time is
					// the timestamp formatted with CobolParamTimeFormat and parsed as an integer.
					// A null timestamp leaves both fields unset.
					if (mirrorProspect.getAnlageAm() != null) {
						csvProspect.setAnlageAmDatum(mirrorProspect.getAnlageAm());
						csvProspect.setAnlageAmUhrzeit(Integer.parseInt(CobolParamTimeFormat.format(mirrorProspect.getAnlageAm())));
					}
					if (mirrorProspect.getLetzteAenderungAm() != null) {
						csvProspect.setLetzteAenderungAmDatum(mirrorProspect.getLetzteAenderungAm());
						csvProspect.setLetzteAenderungAmUhrzeit(Integer.parseInt(CobolParamTimeFormat.format(mirrorProspect.getLetzteAenderungAm())));
					}

					CSVExporter.exportEntity(csvProspect, exportFile, confi);

					saveIntoDatabase(logger, exportFile, "UpdateProspect.csv", firma, "Import von Interessenten (DB -> DMS)");

					// USING COBOL CALL:
					dmsMirrorEngine.getCobolEngine().getCobolProxy().updateProspects(exportFile, firma);

					/* Markierung entfernen */
					mirrorProspect.setStatus(null);
					// The mark is cleared only after updateProspects has returned, so a record
					// whose DMS call threw keeps status 'U' and is selected again on the next run.
					session.save(mirrorProspect);

					// Deleting here removes each record's file as soon as it is done; the finally
					// block only has to remove the file of a record that failed.
					exportFile.delete();
				}
			}
		} catch (RuntimeException e) {
			logger.error("Fehler während des Imports der Daten in das DMS", e);
			throw new ImportException(e.getLocalizedMessage(), e);
		} catch (CobolRuntimeException | IOException | CSVProcessingException | InvocationTargetException | IllegalAccessException e) {
			logger.error("Fehler während des Imports der Daten in das DMS", e);
			throw new ImportException(e);
		} finally {
			session.getTransaction().commit();
			if (exportFile != null) {
				exportFile.delete();
			}
			logger.debug("[Export] Interessentenexport von firma '" + firma + "' abgeschlossen");
		}

	}

	/**
	 * Merges a DMS prospect CSV file into MirrorProspect within one transaction. The transaction
	 * is committed only if every row was handled, and the file is deleted in all cases. With
	 * lastSync null every row is created as new without a lookup; otherwise rows are looked up by
	 * id and created only when absent.
	 */
	private void importIntoDatabase(File csvFile, short firma, Date lastSync) throws ImportException {
		LoggerUtils.debug(logger, "[importIntoDatabase] firma:{0} - Starte Importvorgang in die Datenbank. Quelle:{1}", firma, csvFile.getAbsolutePath());

		Session s = dmsMirrorEngine.getDatabaseEngine().getHibernateSession();
		Transaction transaction = s.beginTransaction();
		Query query = null;
		EntityReader reader = null;
		FileInputStream csvStream = null;
		boolean allFine = false;
		int count = 0;
		int fileId = 0;
		boolean fileSaved = false;
		try {
			csvStream = new FileInputStream(csvFile);
			reader = csvUnmarshaller.unmarshall(new InputStreamReader(csvStream, "ISO8859-1"));
			EntityCopystation copyStation = dmsMirrorEngine.createEntityCopystation(MirrorProspect.class, CSVProspect.class);
			MirrorProspect mirrorEntity = null;
			CSVProspect csvEntity = null;

			while ((csvEntity = (CSVProspect) reader.read()) != null) {
				boolean createNew = false;
				// Runs once, before the first row. An empty file stores nothing and leaves
				// fileId at 0.
				if (!fileSaved) {
					fileId = saveIntoDatabase(logger, csvFile, "GetProspects.csv", firma, "Export von Kundendaten (DMS -> DB)");
					fileSaved = true;
				}

				if (lastSync == null) {
					createNew = true;
					mirrorEntity = new MirrorProspect(csvEntity.getId());
					mirrorEntity.setFirma(firma);
				} else {
					/* Vorhandenen Interessen suchen */
					query = s.createQuery("from MirrorProspect WHERE id = :id");
					query.setInteger("id", csvEntity.getId());
					// uniqueResult gives null when no row has this id, in which case a new entity
					// for this company is built instead.
					mirrorEntity = (MirrorProspect) query.uniqueResult();
					if (mirrorEntity == null) {
						createNew = true;
						mirrorEntity = new MirrorProspect(csvEntity.getId());
						mirrorEntity.setFirma(firma);
					}
				}

				/* Zeit ermitteln */
				Date anlageDatumDate = null;
				Date aenderungDatumDate = null;
				String timeStr = "";
				try {
					// The time field is multiplied by 10, padded to nine digits, read as hhmmssSSS
					// and added onto the date. Example: 14302512 becomes 143025120, giving 14 h,
					// 30 min, 25 s and 120 ms.
					DecimalFormat timeFormat = new DecimalFormat("000000000");
					Calendar cal = Calendar.getInstance();
					/* 1. Anlagedatum */
					if (csvEntity.getAnlageAmDatum() != null) {
						cal.setTime(csvEntity.getAnlageAmDatum());
						timeStr = timeFormat.format(csvEntity.getAnlageAmUhrzeit()*10); // Zahl ohne letzte Stelle
						cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr.substring(0, 2)));
						cal.add(Calendar.MINUTE, Integer.parseInt(timeStr.substring(2, 4)));
						cal.add(Calendar.SECOND, Integer.parseInt(timeStr.substring(4, 6)));
						cal.add(Calendar.MILLISECOND, Integer.parseInt(timeStr.substring(6, 9)));
						anlageDatumDate = cal.getTime();
					}

					/* 2. Änderungsdatum */
					if (csvEntity.getLetzteAenderungAmDatum() != null) {
						// setTime overwrites the creation time still held in cal, so the change
						// date starts from its own date.
						cal.setTime(csvEntity.getLetzteAenderungAmDatum());
						timeStr = timeFormat.format(csvEntity.getLetzteAenderungAmUhrzeit()*10); // Zahl ohne letzte Stelle
						cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr.substring(0, 2)));
						cal.add(Calendar.MINUTE, Integer.parseInt(timeStr.substring(2, 4)));
						cal.add(Calendar.SECOND, Integer.parseInt(timeStr.substring(4, 6)));
						cal.add(Calendar.MILLISECOND, Integer.parseInt(timeStr.substring(6, 9)));
						aenderungDatumDate = cal.getTime();
					}
				} catch (NumberFormatException e) {
					// An unparsable time is only logged: the date being computed and any later one
					// stay null, and the row is still stored.
					logger.error("Es gab ein Problem beim Auslesen der Uhrzeit '" + timeStr + "': " + e.getLocalizedMessage(), e);
				}
		
				// For an existing row, a deleted flag, another company or another prospect number
				// aborts the whole import, and the finally block then rolls back every row written
				// so far.
				if (!createNew) {
					if (mirrorEntity.getDeleted()) {
						throw new ImportException(
								"Der Interessent mit der ID " + mirrorEntity.getId() + " wurde als gelöscht markiert. Dies muss ein Fehler sein!");
					}

					if (mirrorEntity.getFirma() != firma) {
						throw new ImportException("Der Interessent mit der ID " + mirrorEntity.getId()
								+ " existiert in der Datenbank innerhalb einer anderen Firma. Dies muss ein Fehler sein!");
					}

					if (mirrorEntity.getNr() != csvEntity.getNr().intValue()) {
						throw new ImportException("Der Interessent mit der ID " + mirrorEntity.getId()
								+ " existiert in der Datenbank mit einer anderen Interessentennummer. Dies muss ein Fehler sein!");
					}
					
					/* Wenn die Änderungszeit identisch ist, dann wird der Eintrag übersprungen */
					if (Utils.equals(aenderungDatumDate, mirrorEntity.getLetzteAenderungAm())) {
						/* Das ist eine überlappende Abfrage. Übersprungen */
						logger.debug("Überlappende Abfrage. Datensatz " + mirrorEntity.getId() + " hat sich nicht geändert und wird übersprungen");
						// A row whose change time equals the stored one is skipped without being
						// counted or logged, so a run that overlaps an already imported period
						// writes nothing for it.
						continue;
					}
				}
				
				// Number and both derived timestamps are set before copyEntity copies the
				// remaining CSV fields.
				mirrorEntity.setNr(csvEntity.getNr());
				mirrorEntity.setAnlageAm(anlageDatumDate);
				mirrorEntity.setLetzteAenderungAm(aenderungDatumDate);

				copyStation.copyEntity(csvEntity, mirrorEntity);
				s.saveOrUpdate(mirrorEntity);
				count++;
				// Each stored row is logged as INSERT or UPDATE together with the id returned when
				// the source file was archived.
				log(s, firma, "mirror_prospect", mirrorEntity.getId(), (createNew ? LogType.INSERT : LogType.UPDATE), new Date(), fileId);
			}

			if (count > 0) {
				LoggerUtils.info(logger, "[importIntoDatabase] firma:{0} - {1} Datensätze importiert", firma, count);
			}
			allFine = true;
		} catch (RuntimeException e) {
			logger.error("Daten konnten nicht vollständig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert");
			// The reader exists only once unmarshall has succeeded; its line number and raw record
			// show which CSV line failed.
			if (reader != null) {
				logger.error("Fehler während der Verarbeitung. Aktuelle Zeilenposition der CSV-Datei: " + reader.getCurrentLineNumber());
				logger.error("RAW-Daten der aktuellen CSV-Zeile: " + reader.getRAWDataRecord());
			}
			throw new ImportException(e.getLocalizedMessage(), e);
		} catch (IOException | CSVProcessingException e) {
			logger.error("Daten konnten nicht vollständig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert");
			throw new ImportException(e);
		} finally {
			// The stream is closed directly only when no reader was created.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			} else if (csvStream != null) {
				try {
					csvStream.close();
				} catch (IOException e) {
				}
			}

			/* Datei löschen */
			csvFile.delete();

			/* Commit oder Rollback */
			try {
				if (allFine) {
					transaction.commit();
				} else {
					transaction.rollback();
				}
			} catch (HibernateException e) {
				logger.error("Fehler während der Ausführung von commit/rollback!!", e);
				// A failed commit is rethrown, while a failed rollback is only logged, leaving the
				// exception that caused the rollback to propagate.
				if (allFine)
					throw new ImportException(e);
			}
		}
		LoggerUtils.debug(logger, "[importIntoDatabase] firma:{0} - Importvorgang abgeschlossen", firma);

	}

	/* ========== ========== ========== == INTERFACE == ========== ========== ========== */
	@Override
	public void updateData(int company, Date lastSync) throws ImportException {
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger, "[updateData] firma:{0} Starte Update der Interessenten", company);

		// Local changes are pushed to the DMS before the DMS export is requested, so the requested
		// file is produced after those changes were sent.
		exportIntoDMS((short)company);
		
		File csvFile = exportFromDMS(company, lastSync);
		importIntoDatabase(csvFile, (short) company, lastSync);
		
		LoggerUtils.debug(logger, "[updateData] firma:{0} Update abgeschlossen. Laufzeit: {1}", company, Duration.ofMillis(System.currentTimeMillis() - start).toString());
	}

	@Override
	public void exportOnly(int company, Date lastSync) throws ImportException {
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger, "[exportOnly] firma:{0} Starte reinen Export der Interessenten", company);

		// The file is only fetched and its path logged; it is neither imported nor deleted.
		File csvFile = exportFromDMS(company, lastSync);
		logger.info("Export der Interessenten abgeschlossen [Firma " + company + "]: " + csvFile.getAbsolutePath());

		LoggerUtils.debug(logger, "[exportOnly] firma:{0} Export abgeschlossen. Laufzeit: {1}", company, Duration.ofMillis(System.currentTimeMillis() - start).toString());
	}
}
