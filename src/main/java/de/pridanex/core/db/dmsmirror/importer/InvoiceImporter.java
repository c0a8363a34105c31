package de.pridanex.core.db.dmsmirror.importer;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.db.dmsmirror.csv.CSVInvoiceHeader;
import de.pridanex.api.db.dmsmirror.csv.CSVInvoicePosition;
import de.pridanex.api.db.dmsmirror.entity.MirrorInvoiceHeader;
import de.pridanex.api.db.dmsmirror.entity.MirrorInvoiceHeaderId;
import de.pridanex.api.db.dmsmirror.entity.MirrorInvoicePosition;
import de.pridanex.api.db.dmsmirror.entity.MirrorInvoicePositionId;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.db.dmsmirror.DMSMirrorEngine;
import de.pridanex.core.db.dmsmirror.EntityCopystation;
import de.pridanex.core.dms.cobol.CobolProxy;
import de.pridanex.core.engine.EngineException;
import de.fernausoft.csv.jlcp.CSVProcessingException;
import de.fernausoft.csv.jlcp.EntityReader;
import de.fernausoft.csv.jlcp.JLCPContext;
import de.fernausoft.csv.jlcp.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

/**
 * Mirrors the DMS invoices of one company into the database, reading headers and positions from
 * two CSV files produced by the Cobol export.
 */
public class InvoiceImporter extends AbstractDatabaseImporter {

	private static final Logger logger = Logger
			.getLogger(InvoiceImporter.class);

	private Unmarshaller csvUnmarshallerHeader;

	private Unmarshaller csvUnmarshallerPosition;

	public InvoiceImporter(DMSMirrorEngine databaseContext)
			throws EngineException {
		super(databaseContext);

		// Both unmarshallers are built once here and reused for every import run of this instance.
		try {
			// Erzeugen eines JLCP-Context mit Hilfe einer Entitätsklasse
			csvUnmarshallerHeader = JLCPContext.newInstance(
					CSVInvoiceHeader.class).createUnmarshaller();
			csvUnmarshallerPosition = JLCPContext.newInstance(
					CSVInvoicePosition.class).createUnmarshaller();
		} catch (CSVProcessingException e) {
			// Dieser Fehler darf nicht auftreten
			throw new EngineException(e);
		}
	}

	/**
	 * Anstoss des Exportes
	 * @param firma
	 * @param lastSync 
	 * 
	 * @return
	 * @throws ImportException
	 */
	private DualFiles exportFromDMS(int firma, Date lastSync) throws ImportException {
		try {
			CobolProxy cobolProxy = dmsMirrorEngine.getCobolEngine()
					.getCobolProxy();
			// File1 holds the invoice headers and file2 the positions; updateData passes them to
			// the matching import methods.
			CobolProxy.DoubleFileResult ret = cobolProxy.getInvoices(firma, lastSync);
			return new DualFiles(ret.getFile1(), ret.getFile2());
		} catch (CobolRuntimeException e) {
			// Both the Cobol and the IO failure are wrapped in the same ImportException.
			throw new ImportException(e);
		} catch (IOException e) {
			throw new ImportException(e);
		}
	}

	/**
	 * Importiert Daten aus der ziel.Datei in die Datenbank
	 * 
	 * @param firma
	 * @return diejenigen Datensaetze, die wegen fehlender Datumsangaben uebersprungen wurden
	 * @throws ImportException
	 */
	private Set<String> importHeadersIntoDatabase(File csvFile, short firma) throws ImportException {
		LoggerUtils
				.debug(logger,
						"[importHeadersIntoDatabase] firma:{0} - Starte Importvorgang in die Datenbank. Quelle:{1}",
						new Object[] { firma, csvFile.getAbsolutePath() });

		org.hibernate.Session s = dmsMirrorEngine.getDatabaseEngine()
				.getHibernateSession();
		org.hibernate.Transaction transaction = s.beginTransaction();
		EntityReader reader = null;
		FileInputStream csvStream = null;
		boolean allFine = false;
		boolean saveFile = false;
		// Checked once before the loop, so rows committed by earlier batches of this same run do
		// not switch the import to the update path.
		boolean isDatabaseEmpty = true;
		java.sql.Connection c = null;
		Set<String> ignoredDatasets = new HashSet<String>();
		int count = 0;
		try {
			// festzustellen, ob die Datenbank leer ist, oder ob nur aktuelle Datensaetze verarbeitet werden sollen
			c = dmsMirrorEngine.getDatabaseEngine().getConnection(true);
			java.sql.ResultSet rs = c.createStatement().executeQuery(
					"select count(*) from mirror_invoice_header");
			if (rs.next()) {
				if (rs.getInt(1) > 0) {
					isDatabaseEmpty = false;
				}
			}
			rs.close();
			c.close();
			
			// Verbindung mit Import-Datei aufbauen
			csvStream = new FileInputStream(csvFile);
			reader = csvUnmarshallerHeader.unmarshall(new InputStreamReader(
					csvStream, "ISO8859-1"));
			
			// Erstelle PropertyCopystation fuer Objekte des
			// Quell-/Doelldatenmodells
			EntityCopystation copyStation = dmsMirrorEngine
					.createEntityCopystation(MirrorInvoiceHeader.class,
							CSVInvoiceHeader.class);

			// Daten-Mapping vorbereiten
			MirrorInvoiceHeader mirrorEntity = null;
			CSVInvoiceHeader csvEntity = null;
			
			// fuer jede Zeile in der CSV-Datei:
			while ((csvEntity = (CSVInvoiceHeader) reader.read()) != null) {
				// Set as soon as one row is read, so a non-empty file is archived even on success,
				// while an empty file is archived only when an error occurs.
				saveFile = true;
				// Neue Mirror-Instanz erstellen und Schluessel befuellen
				MirrorInvoiceHeaderId id = new MirrorInvoiceHeaderId(firma,
						csvEntity.getNummer(), csvEntity.getDatum());
				mirrorEntity = new MirrorInvoiceHeader(id);
				
				// ueberspringe einen Datensatz, wenn der Auftrag nicht vollstaendig ist
				if (csvEntity.getRechnungsDatum() == null) {
					LoggerUtils
							.warn(logger,
									"Überspringe Datensatz {0} vom {1} aus Firma {2} -> Kein Rechnungsdatum gesetzt",
									new Object[] { csvEntity.getNummer(),
											csvEntity.getDatum(), firma });
					// This key is rebuilt with the same MessageFormat pattern when importing
					// positions, so both places must stay identical or skipped headers' positions
					// will be imported.
					ignoredDatasets.add(MessageFormat.format("{0}{1}{2}", firma,
							csvEntity.getNummer(), csvEntity.getDatum()));
					continue;
				}
				
				// ueberspringe einen Datensatz, wenn der Auftrag nicht vollstaendig ist
				if ( csvEntity.getDatum() == null) {
					LoggerUtils
							.warn(logger,
									"Überspringe Datensatz {0} aus Firma {1} -> Kein Auftragsdatum gesetzt",
									new Object[] { csvEntity.getNummer(), firma});
					// The Datum here is null, and MessageFormat formats a null argument as "null",
					// so positions of this Nummer without a Datum produce the same key and are
					// skipped too.
					ignoredDatasets.add(MessageFormat.format("{0}{1}{2}", firma,
							csvEntity.getNummer(), csvEntity.getDatum()));
					continue;
				}
				
				// Kopieren der Werte aus der CSV-Datei auf die Mirror-Entity
				copyStation.copyEntity(csvEntity, mirrorEntity);
				
				// speichere die Mirror-Entity in die Datenbank
				if (isDatabaseEmpty) {
					// ist die Datenbank leer, wird insert ohne vorhernge Abfrage verwendet:
					s.save(mirrorEntity);
				} else {
					// Es besteht die hoffnung, dass der Datensatz bereits vorhanden ist. Mittels update
					// werden zunaechst die Datensaetze gesucht und anschliessend aktualisiert oder
					// angelegt:
					s.saveOrUpdate(mirrorEntity);
				}

				// Solange Daten verarbeitet werden und kein Fehler aufgetreten ist, gilt
				// die Annahme, die Transaktion erfolgreich zum Datenbank-Commit zu
				// bringen:
				count++;
				
				// Committing every 10,000 rows makes earlier batches permanent: if row 25,000
				// fails, rows 1–20,000 stay in the table and only rows after the last batch commit
				// are rolled back.
				if (count % 10000 == 0) {
					// nach jeweils 10.000 eingeladenen Datensaetzen wird der Speicher durch Commit uebers DB-Handle
					// freigegeben:
					int _count = count/10000;
					// Reports progress in thousands, for example count 30000 gives _count 3 and
					// the text "30k".
					logger.warn("" + (10 * _count) + "k Rechnungsköpfe eingeladen. Speicherfreigabe durch Datenbankupload (alle 10k) ...");
					
					transaction.commit();
					s = dmsMirrorEngine.getDatabaseEngine().getHibernateSession();
					transaction = s.beginTransaction();
				}
			}
			
			// Ausgabe der Anzahl der eingeladenen Datensaetze (wenn Daten eingeladen wurden)
			if (count>0) {
				LoggerUtils
				.info(logger,
						"[importHeadersIntoDatabase] firma:{0} - {1} Datensätze importiert",
						new Object[] { firma, count });
			}
			
			// Reached only when the whole file was read without an exception; the finally block
			// commits only in that case.
			allFine = true;
		} catch (RuntimeException e) {
			// RuntimeExceptions bedeuten zugleich, dass dieser Transfer nicht
			// fehlerfrei abgeschlossen wurde
			saveFile = true;
			logger.error("Daten konnten nicht vollständig eingeladen werden. " +
					"Die Quelldatei wird in die Datenbank gespeichert");
			if (reader != null) {
				logger.error("Fehler während der Verarbeitung. Aktuelle Zeilenposition der CSV-Datei: "+reader.getCurrentLineNumber());
				logger.error("RAW-Daten der aktuellen CSV-Zeile: "+reader.getRAWDataRecord());
			}
			// The finally block still runs: it archives the file, closes the reader, deletes the
			// file and rolls back the open batch.
			throw new ImportException(e.getLocalizedMessage(), e);
		} catch (IOException | CSVProcessingException | SQLException e) {
			// IO-Probleme und Jlcp-Probleme muss nach oben propagiert werden
			saveFile = true;
			logger.error("Daten konnten nicht vollständig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert");
			throw new ImportException(e);
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (SQLException e) {
					// Fehler beim Schliessen wird ignoriert
				}
			}
			// The archive copy is written before the file is deleted below, and the file is
			// deleted whether or not it was archived.
			if(saveFile){
				// das Eingabe-File wird in die Datenbank abgespeichert
				saveIntoDatabase(logger, csvFile, "GetInvoices-Headers.csv", firma, "Export von Rechnungskopfdaten (DMS -> DB)");
			}
			if (reader != null) {
				// unabhaengig vom Erfolge wird der Reader ordentlich geschlossen
				try {
					reader.close();
				} catch (Exception e) {
					// Fehler beim Schliessen wird ignoriert
				}
			} else if (csvStream != null) {
				try {
					csvStream.close();
				} catch (IOException e) {
					// Fehler beim Schliessen wird ignoriert
				}
			}
			
			// die Eingabedatei wird auf jeden Fall geloescht, nachdem sie abgespeichert wurde
			csvFile.delete();
			// A failing rollback is only logged; a failing commit is reported to the caller
			// as an ImportException.
			try {
				if (allFine) {
					transaction.commit();
				} else {
					transaction.rollback();
				}
			} catch (HibernateException e) {
				// Ausser wenn die Commit-Operation fehlschlaegt, dann muss ein Fehler gemeldet werden
				logger.error(
						"Fehler während der Ausführung von commit/rollback!!",
						e);
				if (allFine) {
					throw new ImportException(e);
				}
			}
		}

		LoggerUtils
				.debug(logger,
						"[importHeadersIntoDatabase] firma:{0} - Importvorgang abgeschlossen",
						new Object[] { firma });
		return ignoredDatasets;
	}

	private void importPositionsIntoDatabase(File csvFile, short firma, Set<String> ignoredDatasets) throws ImportException {
		LoggerUtils
		.debug(logger,
				"[importPositionsIntoDatabase] firma:{0} - Starte Importvorgang in die Datenbank. Quelle:{1}",
				new Object[] { firma, csvFile.getAbsolutePath() });

		// A stateless session has no first-level cache and no saveOrUpdate, so existing rows are
		// looked up explicitly and then inserted or updated.
		org.hibernate.StatelessSession s = dmsMirrorEngine.getDatabaseEngine()
		.getHibernateStatelessSession();
		org.hibernate.Transaction transaction = s.beginTransaction();
		EntityReader reader = null;
		FileInputStream csvStream = null;
		boolean allFine = false;
		boolean saveFile = false;
		boolean isDatabaseEmpty = true;
		boolean isNew = false;
		java.sql.Connection c = null;
		int count = 0;
		try {
			// Datenbankstatus erkennen:
			c = dmsMirrorEngine.getDatabaseEngine().getConnection(true);
			java.sql.ResultSet rs = c.createStatement().executeQuery(
			"select count(*) from mirror_invoice_position");
			if (rs.next()) {
				if (rs.getInt(1) > 0) {
					isDatabaseEmpty = false;
				}
			}
			rs.close();
			c.close();

			// Verbindung mit Import-Datei aufbauen
			csvStream = new FileInputStream(csvFile);
			reader = csvUnmarshallerPosition.unmarshall(new InputStreamReader(
			csvStream, "ISO8859-1"));
			// Zeilentyp ueber MyRowIntrospector bestimmen:
			reader.setRowIntrospector(new MyRowIntrospector());
				
			// Erstelle PropertyCopystation fuer Objekte des
			// Quell-/Doelldatenmodells
			EntityCopystation copyStation = dmsMirrorEngine
			.createEntityCopystation(MirrorInvoicePosition.class,
					CSVInvoicePosition.class);

			// Daten-Mapping vorbereiten
			MirrorInvoicePosition mirrorEntity = null;
			CSVInvoicePosition csvEntity = null;
				
			// fuer jede Zeile in der CSV-Datei:
			while ((csvEntity = (CSVInvoicePosition) reader.read()) != null) {
				saveFile = true;
				int nummer = csvEntity.getNummer();
				Date datum = csvEntity.getDatum();
				// A missing Positionsart1 becomes a blank, which is used both in the lookup and in
				// the new key so both agree.
				char positionsart1;
				if (csvEntity.getPositionsart1() != null) {
					positionsart1 = csvEntity.getPositionsart1();
				}else{
					positionsart1 = ' ';
				}
				int positionsnummer = csvEntity.getPositionsnummer();
				
				// Reset for every row so that an entity found for an earlier row is never reused.
				MirrorInvoicePositionId id = null;
				mirrorEntity = null;

				// ueberspringe einen Datensatz, wenn der zugehoerige Rechnungskopf uebersprungen wurde
				if (ignoredDatasets.contains(MessageFormat.format("{0}{1}{2}", firma,
						nummer, datum))) {
					logger.warn("Rechnugnsposition wird übersprungen, da " +
							"zugehöriger Rechnungskopf übersprungen wurde.");
					continue;
				}

				// The lookup happens only when the table held rows at the start; otherwise every
				// row is inserted directly.
				if (isDatabaseEmpty == false) {
					// wenn in der Datenbank bereits Einträge vorhanden sind,
					// muss jetzt geprüft werden ob es den aktuellen Datensatz
					// tatsächlich schon gibt oder ob der Satz aktualisert werden kann:
					
					// Abfrage zusammenstellen
					org.hibernate.Query q = s
							.createQuery("from MirrorInvoicePosition WHERE firma = :firma AND nummer = :nummer AND datum = :datum"
									+ " AND positionsart1 = :positionsart1 AND positionsnummer = :positionsnummer");
					q.setInteger("firma", (int) firma);
					q.setInteger("nummer", nummer);
					q.setDate("datum", datum);
					q.setCharacter("positionsart1", positionsart1);
					q.setInteger("positionsnummer", positionsnummer);
					// gefundenen Eintrag abholen (wenn es ihn gibt)
					mirrorEntity = (MirrorInvoicePosition) q.uniqueResult();
				}
				if (mirrorEntity == null) {
					// neue Mirror-Instanz erstellen und Schluessel befuellen
					id = new MirrorInvoicePositionId(firma,
						nummer, datum, positionsart1, positionsnummer);
					mirrorEntity = new MirrorInvoicePosition();
					mirrorEntity.setId(id);
					isNew = true;
				} else {
					// Einen alten Schlüssel auslesen
					id = mirrorEntity.getId();
					isNew = false;
				}
				
				// Kopieren der Werte aus der CSV-Datei auf die Mirror-Entity
				copyStation.copyEntity(csvEntity, mirrorEntity);
				
				// speichere die Mirror-Entity in die Datenbank
				if (isDatabaseEmpty) {
					// ist die Datenbank leer, wird insert
					// ohne vorhernge Abfrage verwendet:
					s.insert(mirrorEntity);
				} else {
					if (isNew) {
						// der Datensatz ist tatsaechlich neu und wird eingefuegt:
						s.insert(mirrorEntity);
					} else {
						// der Satz ist bereits bekannt und aktualisiert
						// die bestehenden Daten:
						s.update(mirrorEntity);
					}
				}
				// Solange Daten verarbeitet werden und kein Fehler aufgetreten
				// fahren, gilt die Annahme, die Transaktion erfolgreich zum
				// Datenbank-Commit zu bringen

				count++;
				if (count % 10000 == 0) {
					// nach jeweils 10.000 eingeladenen Datensaetzen wird der Speicher
					// durch Commit uebers DB-Handle freigegeben:
					int _count = count/10000;
					logger.warn("" + (10 * _count) + "k Rechnungsdatensätze eingeladen. Speicherfreigabe durch Datenbankupload (alle 10k) ...");
					
					transaction.commit();
					// The stateless session is closed before being replaced, so each batch of
					// 10,000 runs in its own session and transaction.
					s.close();
					s = dmsMirrorEngine.getDatabaseEngine().getHibernateStatelessSession();
					transaction = s.beginTransaction();
				}
			}
			// Ausgabe der Anzahl der eingeladenen Datensaetze (wenn Daten eingeladen wurden)
			if (count>0) {
				LoggerUtils
				.info(logger,
						"[importPositionsIntoDatabase] firma:{0} - {1} Datensätze importiert",
						new Object[] { firma, count });
			}
			allFine = true;
		} catch (RuntimeException e) {
			// RuntimeExceptions bedeuten zugleich, dass dieser Transfer nicht
			// fehlerfrei abgeschlossen wurde
			saveFile = true;
			logger.error("Daten konnten nicht vollständig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert");
			if (reader != null) {
				logger.error("Fehler während der Verarbeitung. Aktuelle Zeilenposition der CSV-Datei: "+reader.getCurrentLineNumber());
				logger.error("RAW-Daten der aktuellen CSV-Zeile: "+reader.getRAWDataRecord());
			}
			throw new ImportException(e.getLocalizedMessage(), e);
		} catch (IOException | CSVProcessingException | SQLException e) {
			// IO-Probleme und Jlcp-Probleme muss nach oben propagiert werden
			saveFile = true;
			logger.error("Daten konnten nicht vollständig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert");
			throw new ImportException(e);
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (SQLException e) {
					// Fehler beim Schliessen wird ignoriert
				}
			}
			if (saveFile) {
				// das Eingabe-File wird in die Datenbank abgespeichert
				saveIntoDatabase(logger, csvFile, "GetInvoices-Positions.csv", firma,
						"Export von Rechnungspositionen (DMS -> DB)");
			}
			if (reader != null) {
				// unabhaengig vom Erfolge wird der Reader ordentlich geschlossen
				try {
					reader.close();
				} catch (Exception e1) {
					// Fehler beim Schliessen wird ignoriert
				}
			} else if (csvStream != null) {
				try {
					csvStream.close();
				} catch (IOException e1) {
					// Fehler beim Schliessen wird ignoriert
				}
			}
			
			// die Eingabedatei wird auf jeden Fall geloescht, nachdem sie abgespeichert wurde
			csvFile.delete();
			try {
				if (allFine) {
					transaction.commit();
				} else {
					transaction.rollback();
				}
			} catch (HibernateException e) {
				// Ausser wenn die Commit-Operation fehlschlaegt, dann muss ein Fehler gemeldet werden
				logger.error(
						"Fehler während der Ausführung von commit/rollback!!",
						e);
				if (allFine) {
					throw new ImportException(e);
				}
			} finally {
				s.close();
			}
		}

		LoggerUtils
		.debug(logger,
				"[importPositionsIntoDatabase] firma:{0} - Importvorgang abgeschlossen",
				new Object[] { firma });
	}

	/**
	 * Headers must be imported before positions because the position import needs the set of
	 * skipped header keys.
	 */
	@Override
	public void updateData(int company, Date lastSync) throws ImportException {
		// Starte Export aus dem DMS
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger,
				"[updateData] firma:{0} Starte Update der Rechnungsdaten",
				new Object[] { company });
		// Export anstossen
		DualFiles exportFiles = exportFromDMS(company, lastSync);
		// Inhalte der ziel.Datei laden
		Set<String> ignoredDatasets;
		try {
			ignoredDatasets = importHeadersIntoDatabase(exportFiles.getFile1(), (short) company);
		} catch (ImportException e) {
			exportFiles.getFile2().delete();
			throw e;
		}
				
		importPositionsIntoDatabase(exportFiles.getFile2(), (short) company, ignoredDatasets);
		LoggerUtils.debug(logger,
				"[updateData] firma:{0} Update abgeschlossen. Laufzeit: {1}",
				new Object[] { company,
						Duration.ofMillis(System.currentTimeMillis() - start)
								.toString() });
	}

	/**
	 * Runs only the DMS export and logs the file paths; the files are neither imported nor
	 * deleted.
	 */
	@Override
	public void exportOnly(int company, Date lastSync) throws ImportException {
		// Starte Export aus dem DMS
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger,
				"[exportOnly] firma:{0} Starte reinen Export der Rechnungsdaten",
				new Object[] { company });
		// Export anstossen
		DualFiles exportFiles = exportFromDMS(company, lastSync);
		logger.info("Export der Rechnungsköpfe abgeschlossen [Firma "+company+"]: "+exportFiles.getFile1().getAbsolutePath());
		logger.info("Export der Rechnungspositionen abgeschlossen [Firma "+company+"]: "+exportFiles.getFile2().getAbsolutePath());
		
		LoggerUtils.debug(logger,
				"[exportOnly] firma:{0} Export abgeschlossen. Laufzeit: {1}",
				new Object[] { company,
						Duration.ofMillis(System.currentTimeMillis() - start)
								.toString() });
	}
}
