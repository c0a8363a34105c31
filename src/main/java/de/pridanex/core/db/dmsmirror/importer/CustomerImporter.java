/*
 * Synchronises customer records for one company between a Hibernate-backed mirror database and the
 * DMS, reached through a COBOL proxy. updateData first pushes mirror customers marked with status
 * 'U' into the DMS, one CSV file per record, then asks the proxy for a customer export since the
 * last sync and reads that file back into the mirror. exportOnly just triggers the DMS export and
 * logs where the file lies. Both directions map fields with an entity copystation and store the
 * exchanged CSV through saveIntoDatabase. The single CSVCustomer unmarshaller built in the
 * constructor is reused by every import run.
 */
package de.pridanex.core.db.dmsmirror.importer;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.db.dmsmirror.csv.CSVCustomer;
import de.pridanex.api.db.dmsmirror.entity.MirrorCustomer;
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
 * Stellt die Update-Methode fuer Kunden bereit
 *
 */
public class CustomerImporter extends AbstractDatabaseImporter {

	private static final Logger logger = Logger.getLogger(CustomerImporter.class);

	/**
	 * Bound to CSVCustomer and created once per importer, so every call of importIntoDatabase
	 * parses rows with the same mapping.
	 */
	private Unmarshaller csvUnmarshaller;


	/**
	 * A CSVProcessingException while building the JLCP context becomes an EngineException, so no
	 * importer exists without a usable unmarshaller.
	 */
	public CustomerImporter(DMSMirrorEngine databaseContext) throws EngineException{
		super(databaseContext);

		try {
			JLCPContext context = JLCPContext.newInstance(CSVCustomer.class);
			this.csvUnmarshaller = context.createUnmarshaller(); 
		} catch(CSVProcessingException e) {
			throw new EngineException(e);
		}

	}






	/**
	 * Returns the file produced by the proxy for customers of this company, passing lastSync
	 * through unchanged; IO and COBOL failures are both wrapped in ImportException. The caller
	 * owns the file: importIntoDatabase deletes it, exportOnly leaves it in place.
	 */
	private File exportFromDMS(int firma, Date lastSync) throws ImportException {
		try {
			CobolProxy cobolProxy = this.dmsMirrorEngine.getCobolEngine().getCobolProxy();
			CobolProxy.FileResult ret = cobolProxy.getCustomers(firma, lastSync);
			return ret.getFile();
		} catch(IOException e) {
			throw new ImportException(e);
		} catch(CobolRuntimeException e) {
			throw new ImportException(e);
		}
	}


	/**
	 * Aktualisiert die Kunden im DMS und stoesst den Export in die Datenbank an
	 * 
	 * @param firma
	 * @throws ImportException
	 */
	private void exportIntoDMS(int firma) throws ImportException {
		logger.debug("[Export] Starte Kundenexport von firma '" + firma + "' in das DMS."); 

		List<MirrorCustomer> customers = null;
		Query q = null;
		Session session = this.dmsMirrorEngine.getDatabaseEngine().getHibernateSession();
		// This transaction is committed in the finally block even after an exception, so status
		// resets saved for customers handled before a failure are kept.
		session.beginTransaction();
		File exportFile = null;
		try {
			EntityCopystation copyStation = this.dmsMirrorEngine.createEntityCopystation(MirrorCustomer.class, 
					CSVCustomer.class);
			// Only rows of this company with status 'U' are sent; each one gets its status cleared
			// after a successful DMS update, so the next run does not send it again.
			q = session.createQuery("from MirrorCustomer WHERE firma = :firma AND status = :status");
			q.setInteger("firma", firma);
			q.setCharacter("status", 'U');

			customers = q.list();

			if(customers.size() > 0) {
				//Standardkonfiguration laden
				CSVExporter.ExportConfiguration confi = new CSVExporter.ExportConfiguration();
				confi.handleEmptyValuesAsDataFieldEraser = true; //Wichtig, wird genutzt um loeschen zu koennen
				confi.useDataFieldDelimitter = false;
				confi.encoding = "ISO8859-1";

				for(MirrorCustomer mirrorCustomer : customers) {
					logger.trace("Exportiere Kunde in das DMS. Firma:" + mirrorCustomer.getFirma() + 
							", Nummer:" + mirrorCustomer.getKdnr());

					// A new temporary file per customer means each DMS update call carries exactly
					// one record; if the loop aborts, the finally block deletes only the file of
					// the current record.
					exportFile = File.createTempFile("export", ".csv");
					
					CSVCustomer csvCustomer = new CSVCustomer();
					copyStation.copyEntity(mirrorCustomer, csvCustomer);
					// The customer number is set explicitly after the generic copy, and each
					// timestamp is split into a date field and a time string formatted with
					// CobolParamTimeFormat; a null timestamp leaves both parts unset.
					csvCustomer.setKdnr(mirrorCustomer.getKdnr());
					if(mirrorCustomer.getAnlageAm() != null) {
						csvCustomer.setAnlageAmDatum(mirrorCustomer.getAnlageAm());
						csvCustomer.setAnlageAmUhrzeit(CobolParamTimeFormat.format(mirrorCustomer.getAnlageAm()));
					}
					if(mirrorCustomer.getLetzteAenderungAm() != null) {
						csvCustomer.setLetzteAenderungAmDatum(mirrorCustomer.getLetzteAenderungAm());
						csvCustomer.setLetzteAenderungAmUhrzeit(CobolParamTimeFormat.format(mirrorCustomer.getLetzteAenderungAm()));
					}


					CSVExporter.exportEntity(csvCustomer, exportFile, confi);

					//Export in die DMS-Datenbank
					saveIntoDatabase(logger, exportFile, "UpdateCustomer.csv", firma, "Import von Kundendaten (DB -> DMS)");

					//Import in das DMS
					this.dmsMirrorEngine.getCobolEngine().getCobolProxy().updateCustomers(exportFile, firma);

					// Reached only after updateCustomers returned, so a customer whose update
					// failed keeps status 'U' and is sent again next time.
					mirrorCustomer.setStatus(null);
					session.save(mirrorCustomer);
					exportFile.delete();
				}
			}
		} catch (RuntimeException e) {
			logger.error("Fehler w\u00e4hrend des Imports der Daten in das DMS", e); 
			// Runtime failures keep their message in the ImportException, while the checked ones
			// below are wrapped as they are.
			throw new ImportException(e.getLocalizedMessage(), e);
		} catch(CobolRuntimeException| 
				IOException| 
				CSVProcessingException| 
				InvocationTargetException| 
				IllegalAccessException e) {
			logger.error("Fehler w\u00e4hrend des Imports der Daten in das DMS", e); 
			throw new ImportException(e);
		} 
		finally {
			session.getTransaction().commit();
			if(exportFile != null)
				exportFile.delete();
			logger.debug("[Export] Kundenexport von firma '" + firma + "' abgeschlossen"); 
		}


	}


	/**
	 * Geht die Kundendatei durch und importiert die Daten in die Datenbank
	 * 
	 * 
	 * @param csvFile
	 * @param firma
	 * @param lastSync
	 * @throws ImportException
	 */
	private void importIntoDatabase(File csvFile, short firma, Date lastSync) throws ImportException {
		// Reads the DMS export row by row, creating or updating mirror customers in one
		// transaction that is committed only if every row passed. Any failure rolls back the whole
		// file, and the source file is deleted in every case.
		LoggerUtils.debug(logger, "[importIntoDatabase] firma:{0} - Starte Importvorgang in die Datenbank. Quelle:{1}", //$NON-NLS-1$
				firma,
				csvFile.getAbsolutePath());

		Session s = this.dmsMirrorEngine.getDatabaseEngine().getHibernateSession();
		Transaction transaction = s.beginTransaction();
		Query query = null;		
		EntityReader reader  = null;
		InputStreamReader inputReader = null;
		// Set only after the last row is processed; the finally block commits when it is true and
		// rolls back otherwise.
		boolean allFine = false;




		int count = 0;
		int fileId = 0;
		boolean fileSaved = false;

		try {
			//Der Reader liest jede Zeile der CSV-Datei nacheinander ein...
			inputReader = new InputStreamReader(new FileInputStream(csvFile),"ISO8859-1"); //$NON-NLS-1$
			reader = this.csvUnmarshaller.unmarshall(inputReader);

			EntityCopystation copyStation = this.dmsMirrorEngine.createEntityCopystation(
					MirrorCustomer.class, CSVCustomer.class);

			MirrorCustomer mirrorEntity = null;
			CSVCustomer csvEntity = null;

			// while-Schleife wird durchlaufen, bis das Ende der CSV-Datei erreicht ist...
			while((csvEntity = (CSVCustomer)reader.read())!= null) {
				boolean createNew = false;

				// The source file is stored once, before the first record, so an empty file is never
				// stored. The returned fileId goes into every log entry.
				if(!fileSaved) {
					fileId = saveIntoDatabase(logger, csvFile, "GetCustomer.csv", firma, "Export von Kundendaten (DMS -> DB)"); //$NON-NLS-1$ //$NON-NLS-2$
					fileSaved = true;
				}

				// Without a previous sync every row is treated as new, with no lookup; otherwise
				// the mirror is searched by the row id and a miss also leads to a new record.
				if(lastSync == null) {
					createNew = true;
					mirrorEntity = new MirrorCustomer(csvEntity.getId());
					mirrorEntity.setFirma(firma);
				} else {
					query = s.createQuery("from MirrorCustomer WHERE id = :id"); //$NON-NLS-1$
					query.setInteger("id", csvEntity.getId()); //$NON-NLS-1$
					mirrorEntity = (MirrorCustomer) query.uniqueResult();
					if(mirrorEntity == null) {
						createNew = true;
						mirrorEntity = new MirrorCustomer(csvEntity.getId());
						mirrorEntity.setFirma(firma);
					}
				}

				// Keeps only the lowest five digits of the CSV number, e.g. 1234567 % 100000 =
				// 34567; this value is also what existing records are compared against below.
				int kdnr = csvEntity.getKdnr() % 100000;
				Date anlageDatumDate = null;
				Date aenderungDatumDate = null;

				String timeStr = "";				 //$NON-NLS-1$
				try {
					LoggerUtils.trace(logger, "[importIntoDatabase] firma:{0}, KDNR:{1} - Importiere Kunde", //$NON-NLS-1$
							firma,
							kdnr);


					// The CSV time is multiplied by 10 and padded to nine digits, read as
					// HHMMSSmmm and added to the date. Example: "1234567" gives 12345670,
					// formatted "012345670", which adds 1 h, 23 min, 45 s and 670 ms. An empty
					// time becomes zero, i.e. midnight of that date.
					DecimalFormat timeFormat = new DecimalFormat("000000000"); //$NON-NLS-1$
					// One calendar serves both timestamps; setTime resets it before the second set
					// of additions, so they do not accumulate.
					Calendar cal = Calendar.getInstance();
					if(csvEntity.getAnlageAmDatum() != null) {
						cal.setTime(csvEntity.getAnlageAmDatum());

						String uhrCsv = csvEntity.getAnlageAmUhrzeit();
						if(!Utils.ensureNotEmpty(uhrCsv)) {
							uhrCsv = "000000000"; //$NON-NLS-1$
						}

						timeStr = timeFormat.format(Integer.parseInt(uhrCsv) * 10);
						cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr.substring(0, 2)));
						cal.add(Calendar.MINUTE, Integer.parseInt(timeStr.substring(2, 4)));
						cal.add(Calendar.SECOND, Integer.parseInt(timeStr.substring(4, 6)));
						cal.add(Calendar.MILLISECOND, Integer.parseInt(timeStr.substring(6, 9)));

						anlageDatumDate = cal.getTime();
					}

					if(csvEntity.getLetzteAenderungAmDatum() != null) {
						cal.setTime(csvEntity.getLetzteAenderungAmDatum());

						String uhrCsv = csvEntity.getLetzteAenderungAmUhrzeit();
						if(!Utils.ensureNotEmpty(uhrCsv)) {
							uhrCsv = "000000000"; //$NON-NLS-1$
						}

						timeStr = timeFormat.format(Integer.parseInt(uhrCsv) * 10);
						cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr.substring(0, 2)));
						cal.add(Calendar.MINUTE, Integer.parseInt(timeStr.substring(2, 4)));
						cal.add(Calendar.SECOND, Integer.parseInt(timeStr.substring(4, 6)));
						cal.add(Calendar.MILLISECOND, Integer.parseInt(timeStr.substring(6, 9)));

						aenderungDatumDate = cal.getTime();
					}

				} catch(NumberFormatException e) {
					logger.error(
							"Es gab ein Problem beim Auslesen der Uhrzeit '" + timeStr + "': " + e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
					// Rethrown after logging the offending time string, so the outer
					// RuntimeException handler logs the CSV position and the whole import is
					// rolled back.
					throw e;
				}

				// For existing records, a deleted flag, another company or another customer number
				// aborts the whole import. An unchanged last-change timestamp skips the row, and a
				// skipped row is neither counted nor logged.
				if(!createNew) {
					if(mirrorEntity.getDeleted()) {
						throw new ImportException("Der Kunde mit der ID " + mirrorEntity.getId() + " wurde als gel\u00f6scht markiert. Dies muss ein Fehler sein!"); //$NON-NLS-1$ //$NON-NLS-2$
					} else if(mirrorEntity.getFirma() != firma) {
						throw new ImportException("Der Kunde mit der ID " + mirrorEntity.getId() + " existiert in der Datenbank innerhalb einer anderen Firma. Dies muss ein Fehler sein!"); //$NON-NLS-1$ //$NON-NLS-2$
					} else if(mirrorEntity.getKdnr() != kdnr) {
						throw new ImportException("Der Kunde mit der ID " + mirrorEntity.getId() + " existiert in der Datenbank mit einer anderen Kundennummer. Dies muss ein Fehler sein!"); //$NON-NLS-1$ //$NON-NLS-2$
					} else if(Utils.equals(aenderungDatumDate, mirrorEntity.getLetzteAenderungAm())) {
						logger.debug("\u00dcberlappende Abfrage. Datensatz " + mirrorEntity.getId() + " hat sich nicht ge\u00e4ndert und wird \u00fcbersprungen"); //$NON-NLS-1$ //$NON-NLS-2$
						continue;
					}
				}

				mirrorEntity.setKdnr(kdnr);
				mirrorEntity.setAnlageAm(anlageDatumDate);
				mirrorEntity.setLetzteAenderungAm(aenderungDatumDate);

				// An all-zero bank code or account number is stored as null instead of zeros.
				if("00000000".equals(csvEntity.getBlz())) { //$NON-NLS-1$
					csvEntity.setBlz(null);
				}
				if("0000000000".equals(csvEntity.getKonto())) { //$NON-NLS-1$
					csvEntity.setKonto(null);
				}

				copyStation.copyEntity(csvEntity, mirrorEntity);
				s.saveOrUpdate(mirrorEntity);
				count++;

				// Each stored row is logged as INSERT or UPDATE with the id of the archived source
				// file, which stays 0 only if no row was read.
				log(s, 
						firma, 
						"mirror_customer", //$NON-NLS-1$
						mirrorEntity.getId(),
						createNew?LogType.INSERT:LogType.UPDATE,
								new Date(),
								fileId);
			}
			if(count > 0)
				LoggerUtils.info(logger, "[importIntoDatabase] firma:{0} - {1} Datens\u00e4tze importiert", firma,  count); //$NON-NLS-1$

			allFine = true; //Markiert, dass die Daten ohne Fehler verarbeitet wurden!
		} catch(RuntimeException e) {
			logger.error("Daten konnten nicht vollst\u00e4ndig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert"); //$NON-NLS-1$

			// The reader exists only if unmarshalling started, so the CSV line number and raw
			// record are logged only then.
			if(reader != null) {
				logger.error("Fehler w\u00e4hrend der Verarbeitung. Aktuelle Zeilenposition der CSV-Datei: " + reader.getCurrentLineNumber()); //$NON-NLS-1$
				logger.error("RAW-Daten der aktuellen CSV-Zeile: " + reader.getRAWDataRecord()); //$NON-NLS-1$
			}
			//Wirf den Fehler weiter nach aussen (abfangen und inkl. finally ausfuehren)
			throw new ImportException(e.getLocalizedMessage(), e);
		}catch(IOException | CSVProcessingException e) {
			logger.error("Daten konnten nicht vollst\u00e4ndig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert"); //$NON-NLS-1$
			//Wirf den Fehler weiter nach aussen (abfangen und inkl. finally ausfuehren)
			throw new ImportException(e);
		} finally {
			// Closing the entity reader is expected to close the underlying stream; the input
			// reader is closed directly only when unmarshalling never produced a reader.
			if(reader != null) {
				try {
					reader.close(); //Stelle sicher, dass der Reader geschlossen ist!
				} catch(Exception e) { /* Unterdrueckt sicherheitshalber eventuelle Fehler */}
			} else if(inputReader != null) {
				try {
					inputReader.close();
				} catch(IOException e) { /* Unterdrueckt sicherheitshalber eventuelle Fehler */}
			}

			// The source file is deleted on success and on failure; it was archived by
			// saveIntoDatabase only if at least one row was read.
			csvFile.delete(); //Raeume auf, da die Datei nun nicht mehr benoetigt wird...

			try {
				if(allFine) {
					//Fuehre einen Commit aus
						transaction.commit();
				} else {
					transaction.rollback();
				}
			} catch(HibernateException e) {
				logger.error("Fehler w\u00e4hrend der Ausf\u00fchrung von commit/rollback!!", e); //$NON-NLS-1$
				// A failed commit is rethrown, while a failed rollback is only logged so that the
				// exception already propagating is not replaced.
				if(allFine)
					throw new ImportException(e);
			}


		}

		LoggerUtils.debug(logger, "[importIntoDatabase] firma:{0} - Importvorgang abgeschlossen", firma); //$NON-NLS-1$
	}


	/* (non-Javadoc)
	 * @see de.pridanex.core.db.dmsmirror.importer.AbstractDatabaseImporter#updateData(int, java.util.Date)
	 */
	@Override
	public void updateData(int company, Date lastSync) throws ImportException {
		// Local changes are pushed to the DMS before the DMS export is fetched, so the import
		// reads back data that already includes them. The company number is narrowed to short for
		// the import.
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger, "[updateData] firma:{0} Starte Update der Kundendaten", company); //$NON-NLS-1$

		//Export der Kundendaten aus der DB
		exportIntoDMS(company);

		File csvFile = exportFromDMS(company, lastSync);
		importIntoDatabase(csvFile, (short)company, lastSync);

		LoggerUtils.debug(logger, "[updateData] firma:{0} Update abgeschlossen. Laufzeit: {1}", company, Duration.ofMillis(System.currentTimeMillis() - start).toString());  //$NON-NLS-1$
	}


	/* (non-Javadoc)
	 * @see de.pridanex.core.db.dmsmirror.importer.AbstractDatabaseImporter#exportOnly(int, java.util.Date)
	 */
	@Override
	public void exportOnly(int company, Date lastSync) throws ImportException {
		// Unlike updateData, nothing is read into the database and the exported file is not
		// deleted; its path is logged for later use.
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger, "[exportOnly] firma:{0} Starte reinen Export der Kundendaten", company); //$NON-NLS-1$

		File csvFile = exportFromDMS(company, lastSync);
		logger.info("Export der Kundendaten abgeschlossen [Firma " + company + "]: " + csvFile.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		LoggerUtils.debug(logger, "[exportOnly] firma:{0} Export abgeschlossen. Laufzeit: {1}", company, Duration.ofMillis(System.currentTimeMillis() - start).toString()); //$NON-NLS-1$
	}



}
