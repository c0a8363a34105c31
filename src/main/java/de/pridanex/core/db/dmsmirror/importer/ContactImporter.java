/*
 * Synchronises customer and prospect contact persons between the DMS, reached through a COBOL
 * proxy, and the mirror database. updateData first pushes mirror contacts with status 'U' back
 * into the DMS, one CSV file per contact. It then fetches contacts from the DMS as CSV files and
 * replaces all mirror contacts of that company and type with the file rows inside one Hibernate
 * transaction. exportOnly just fetches the files and logs their paths. In both directions, type
 * number 1 means customers and 2 means prospects.
 */
package de.pridanex.core.db.dmsmirror.importer;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.db.dmsmirror.CustomerType;
import de.pridanex.api.db.dmsmirror.csv.CSVCustomerContact;
import de.pridanex.api.db.dmsmirror.csv.CSVProspectContact;
import de.pridanex.api.db.dmsmirror.entity.MirrorContact;
import de.pridanex.api.db.dmsmirror.entity.MirrorContactId;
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
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Order Klasse zum Importieren von Kontaktdaten vom DMS in die Datenbank und wieder zurück in das DMS
 */
public class ContactImporter extends AbstractDatabaseImporter {

	/** Logger */
	private final static Logger logger = Logger.getLogger(ContactImporter.class);

	/** JLCP Unmarshaller für Kundenkontakte */
	private Unmarshaller customerContactUnmarshaller;

	/** JLCP Unmarshaller für Interessentenkontakte */
	private Unmarshaller prospectContactUnmarshaller;

	/**
	 * Both unmarshallers are built once and reused for every import. A CSVProcessingException is
	 * wrapped in an EngineException, so the importer cannot be created without both of them.
	 */
	public ContactImporter(DMSMirrorEngine dmsMirrorEngine) throws EngineException {
		super(dmsMirrorEngine);
		try {
			this.customerContactUnmarshaller = JLCPContext.newInstance(CSVCustomerContact.class).createUnmarshaller();
			this.prospectContactUnmarshaller = JLCPContext.newInstance(CSVProspectContact.class).createUnmarshaller();
		} catch (CSVProcessingException e) {
			throw new EngineException(e);
		}
	}

	/**
	 * Exportiert die Kontaktdaten aus dem DMS in eine Datei.
	 * 
	 * @throws ImportException
	 */
	private File exportFromDMS(int firma, Date lastSync, CustomerType customerType) throws ImportException {
		// The returned file belongs to the caller. importIntoDatabase deletes it, updateData
		// deletes it when a later step fails, and exportOnly leaves it in place.
		try {
			CobolProxy cobolProxy = dmsMirrorEngine.getCobolEngine().getCobolProxy();
			CobolProxy.FileResult ret = cobolProxy.getContactPersons(customerType, firma, lastSync);

			return ret.getFile();
		} catch (IOException e) {
			throw new ImportException(e);
		} catch (CobolRuntimeException e) {
			throw new ImportException(e);
		}
	}

	/**
	 * Exportiert neue Daten in das DMS und markiert diese aktualisiert
	 * 
	 * @throws ImportException
	 */
	@SuppressWarnings("unchecked")
	private void exportIntoDMS(int firma, CustomerType customerType) throws ImportException {
		logger.debug(
				"[Export] Starte Kontaktexport von firma '" + firma + "' für Kontakttyp '" + customerType + "' in das DMS.");

		List<MirrorContact> contacts = null;
		Query q = null;
		// Get the Hibernate Session
		Session session = dmsMirrorEngine.getDatabaseEngine().getHibernateSession();
		// The transaction opens before the try and is committed in the finally block even when an
		// exception is thrown. Status resets of contacts already sent to the DMS are therefore
		// saved even if a later contact fails.
		session.beginTransaction();
		File exportFile = null;

		try {

			EntityCopystation copyStation = null;
			int contactTypeNr = 0;

			switch (customerType) {
			case CUSTOMER:
				copyStation = dmsMirrorEngine.createEntityCopystation(MirrorContact.class, CSVCustomerContact.class);
				contactTypeNr = 1;
				break;
			case PROSPECT:
				copyStation = dmsMirrorEngine.createEntityCopystation(MirrorContact.class, CSVProspectContact.class);
				contactTypeNr = 2;
				break;
			default:
				break;
			}

			// Type number 1 or 2 restricts the query to the same rows that importIntoDatabase
			// later deletes and rewrites for this company and type.
			q = session.createQuery("from MirrorContact WHERE firma = :firma AND ctype = :ctype AND status = :status");
			q.setInteger("firma", firma);
			q.setInteger("ctype", contactTypeNr);
			// Status 'U' marks contacts changed in the mirror that still await export. Setting the
			// status to null after a successful send removes them from later runs.
			q.setCharacter("status", 'U');
			contacts = (List<MirrorContact>) q.list();

			if (contacts.size() > 0) {

				// Empty values erase the matching DMS fields, no field delimiter is written, and
				// ISO8859-1 matches the encoding used when reading the DMS files back.
				CSVExporter.ExportConfiguration confi = new CSVExporter.ExportConfiguration();
				confi.handleEmptyValuesAsDataFieldEraser = true;
				confi.useDataFieldDelimitter = false;
				confi.encoding = "ISO8859-1";

				// for die jede Kontakt-DB-Entity eine neue Kontakt.csv Datei
				// erzeugen
				for (MirrorContact mirrorContact : contacts) {
					// The variable is reused for each contact. If the loop aborts before the
					// delete, the finally block removes only the last file created.
					exportFile = File.createTempFile("export", ".csv");
					CSVCustomerContact csvContact = new CSVCustomerContact();
					copyStation.copyEntity(mirrorContact, csvContact);
					// Nr and lfdnr come from the composite id of the entity and are set on the CSV
					// record after the copy.
					csvContact.setNr(mirrorContact.getId().getNr());
					csvContact.setLfdnr(mirrorContact.getId().getLfdnr());

					CSVExporter.exportEntity(csvContact, exportFile, confi);
					// A copy of every exported file is stored as a trace file tagged MirrorDB. The
					// returned file id is not used.
					saveIntoDatabase(logger, exportFile, "UpdateContact.csv", firma,
							"Import von Kundenkontakten (DB -> DMS)");

					// Und ab die Post ins DMS...
					dmsMirrorEngine.getCobolEngine().getCobolProxy().updateContactPersons(customerType, exportFile, firma,
							false);

					// The status is cleared only after updateContactPersons returned without an
					// exception, so a failed send leaves the contact marked 'U' in the entity.
					mirrorContact.setStatus(null);
					session.save(mirrorContact);

					exportFile.delete();
				}
			}
		} catch (RuntimeException e) {
			logger.error("Fehler während des Imports der Daten in das DMS", e);
			throw new ImportException(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			logger.error("Fehler während des Imports der Daten in das DMS", e);
			throw new ImportException(e);
		} finally {

			// Lass uns mal Commit'en...
			session.getTransaction().commit();
			// This covers a file left behind when an exception interrupted the loop. A file
			// already deleted in the loop just makes delete return false.
			if (exportFile != null)
				exportFile.delete();

			logger.debug(
					"[Export] Kontaktexport von firma '" + firma + "' abgeschlossen");

		}
	}

	/**
	 * Importiert Kontaktdaten aus einer CSV Datei in die Datenbank
	 * 
	 * @param csvFile CSV Datei
	 * @param firma Firma
	 * @param customerType Kunden-/Prospekttyp
	 * @throws ImportException
	 */
	private void importIntoDatabase(File csvFile, int firma, CustomerType customerType) throws ImportException {
		LoggerUtils.debug(logger,
				"[importIntoDatabase] firma:{0} - Starte Importvorgang in die Datenbank. Kontakttyp:{1}, Quelle:{2}",
				new Object[] { firma, customerType, csvFile.getAbsolutePath() });

		// Get the Hibernate Session
		Session s = dmsMirrorEngine.getDatabaseEngine().getHibernateSession();
		// begin transaction
		Transaction transaction = s.beginTransaction();
		EntityReader reader = null;
		InputStreamReader csvInput = null;
		// allFine decides between commit and rollback. saveFile causes the source CSV to be stored
		// once any row was read or an error occurred.
		boolean allFine = false;
		boolean saveFile = false;

		try {
			EntityCopystation copyStation = null;
			MirrorContact mirrorEntity = null;
			Object csvEntity = null;
			// Kontakt Nummer (1-5 Stellen)
			int nr = 0;
			int lfdNr = 0;
			int contactTypeNr = 0;

			switch (customerType) {
			case CUSTOMER:
				csvInput = new InputStreamReader(new FileInputStream(csvFile), "ISO8859-1");
				reader = customerContactUnmarshaller.unmarshall(csvInput);
				copyStation = dmsMirrorEngine.createEntityCopystation(MirrorContact.class, CSVCustomerContact.class);

				contactTypeNr = 1;

				break;
			case PROSPECT:
				csvInput = new InputStreamReader(new FileInputStream(csvFile), "ISO8859-1");
				reader = prospectContactUnmarshaller.unmarshall(csvInput);
				copyStation = dmsMirrorEngine.createEntityCopystation(MirrorContact.class, CSVProspectContact.class);

				contactTypeNr = 2;

				break;
			default:
				// An unknown type leaves before the delete runs, so no existing contacts are
				// removed.
				throw new ImportException("Unbekannter Kontakt-Typ: " + customerType);
			}

			// Bestehende Kontakte dieser Firma und dieses Typs löschen
			String hql = String.format("delete from %s where firma = %s and ctype = %s", "MirrorContact",
					Integer.valueOf(firma), Integer.valueOf(contactTypeNr));
			// All existing contacts of this company and type are deleted inside the same
			// transaction as the inserts. A rollback after any failure therefore restores the old
			// rows, while success replaces them entirely with the file content.
			Query query = s.createQuery(hql);
			query.executeUpdate();

			while ((csvEntity = reader.read()) != null) {
				saveFile = true;

				// Die Kontaktnummer wird auf die letzten 5 Stellen gekürzt
				switch (customerType) {
				case CUSTOMER:
					// Only the last five digits are kept, for example 1234567 % 100000 = 34567.
					nr = ((CSVCustomerContact) csvEntity).getNr().intValue() % 100000;
					lfdNr = ((CSVCustomerContact) csvEntity).getLfdnr();
					break;
				case PROSPECT:
					nr = ((CSVProspectContact) csvEntity).getNr().intValue() % 100000;
					lfdNr = ((CSVProspectContact) csvEntity).getLfdnr();
					break;
				default:
					throw new ImportException("Unbekannter Kontakt-Typ: " + customerType);
				}
				// The key is built from company, type number, the shortened nr and lfdnr. Company
				// and type are narrowed to short.
				MirrorContactId id = new MirrorContactId((short) firma, (short) contactTypeNr, nr, lfdNr);

				mirrorEntity = new MirrorContact(id);
				copyStation.copyEntity(csvEntity, mirrorEntity);
				s.saveOrUpdate(mirrorEntity);
			}

			allFine = true;
		} catch (RuntimeException e) {
			// A runtime failure also saves the source file. When the reader exists, the CSV line
			// number and raw record are logged for diagnosis.
			saveFile = true;

			logger.error(
					"Daten konnten nicht vollständig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert");

			// Wenn der Reader null ist, dann ist bereits die Initialisierung fehlgeschlagen
			// (s.o.)
			if (reader != null) {
				logger.error("Fehler während der Verarbeitung. Aktuelle Zeilenposition der CSV-Datei: "
						+ reader.getCurrentLineNumber());
				logger.error("RAW-Daten der aktuellen CSV-Zeile: " + reader.getRAWDataRecord());
			}
			throw new ImportException(e.getLocalizedMessage(), e);
		} catch (IOException | CSVProcessingException e) {
			saveFile = true;
			logger.error(
					"Daten konnten nicht vollständig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert");

			throw new ImportException(e);
		} finally {
			// Die Quelldatei wird in der Datenbank abgelegt, sobald Daten gelesen wurden oder ein Fehler auftrat

			if (saveFile)
				saveIntoDatabase(logger, csvFile,
						((customerType == CustomerType.CUSTOMER) ? "GetCContactPersons" : "GetPContactPersons") + ".csv",
						firma, "Export von Kundenkontakten (DMS -> DB)");

			// Close failures are ignored so that file deletion and commit or rollback still
			// happen.
			if (reader != null)
				try {
					reader.close();
				} catch (Exception e) {
				}
			if (csvInput != null)
				try {
					csvInput.close();
				} catch (IOException e) {
				}

			// The CSV file is deleted in every case, after its content was stored in the database
			// when saveFile was set.
			csvFile.delete();

			// A commit failure is reported as ImportException. A rollback failure is only logged,
			// so the pending exception is kept.
			try {
				if (allFine) {
					transaction.commit();
				} else {
					transaction.rollback();
				}
			} catch (HibernateException e) {
				logger.error("Fehler während der Ausführung von commit/rollback!!", e);
				// Only a failed commit is rethrown. A failed rollback is logged and the earlier
				// ImportException propagates.
				if (allFine)
					throw new ImportException(e);
			}
		}

		LoggerUtils.debug(logger, "[importIntoDatabase] firma:{0} - Importvorgang abgeschlossen",
				new Object[] { firma });
	}

	/**
	 * Führt eine Aktualisierung der Kontaktdaten durch
	 * 
	 * @see AbstractDatabaseImporter#updateData(int, Date)
	 */
	@Override
	public void updateData(int company, Date lastSync) throws ImportException {
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger, "[updateData] firma:{0} Starte Update der Kontaktdaten", new Object[] { company });
		// Pending local changes go out first, because importIntoDatabase later deletes all mirror
		// contacts of the company and type, including those still marked 'U'.
		exportIntoDMS(company, CustomerType.CUSTOMER);
		exportIntoDMS(company, CustomerType.PROSPECT);

		File customerContactFile = exportFromDMS(company, lastSync, CustomerType.CUSTOMER);
		File prospectContactFile;
		try {
			prospectContactFile = exportFromDMS(company, lastSync, CustomerType.PROSPECT);
		} catch (ImportException | RuntimeException e) {
			// Neither import will run, so the customer file, which no one else would delete, is
			// removed here.
			customerContactFile.delete();
			throw e;
		}

		try {
			importIntoDatabase(customerContactFile, company, CustomerType.CUSTOMER);
		} catch (ImportException | RuntimeException e) {
			// importIntoDatabase has already deleted the customer file in its finally block, so
			// only the prospect file is left to remove.
			prospectContactFile.delete();
			throw e;
		}
		importIntoDatabase(prospectContactFile, company, CustomerType.PROSPECT);
		LoggerUtils.debug(logger, "[updateData] firma:{0} Update abgeschlossen. Laufzeit: {1}",
				new Object[] { company, Duration.ofMillis(System.currentTimeMillis() - start).toString() });
	}

	/**
	 * Exportiert nur Kontakte ins Dateisystem
	 */
	@Override
	public void exportOnly(int company, Date lastSync) throws ImportException {
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger, "[exportOnly] firma:{0} Starte reinen Export der Kontaktdaten", new Object[] { company });

		// The files are not deleted here. If the prospect fetch fails, the customer file remains
		// on disk.
		File customerContactFile = exportFromDMS(company, lastSync, CustomerType.CUSTOMER);
		File prospectContactFile = exportFromDMS(company, lastSync, CustomerType.PROSPECT);

		logger.info("Export der Kundenkontakte abgeschlossen [" + "Firma " + company + "]: "
				+ customerContactFile.getAbsolutePath());
		logger.info("Export der Interessentenkontakte abgeschlossen [" + "Firma " + company + "]: "
				+ prospectContactFile.getAbsolutePath());
		LoggerUtils.debug(logger, "[exportOnly] firma:{0} Export abgeschlossen. Laufzeit: {1}",
				new Object[] { company, Duration.ofMillis(System.currentTimeMillis() - start).toString() });
	}

}
