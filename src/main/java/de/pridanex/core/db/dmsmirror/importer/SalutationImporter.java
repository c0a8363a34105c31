/*
 * Replaces a company's address salutations and letter salutations in the mirror database with the
 * current lists from the DMS. The DMS writes both lists into two CSV files through COBOL proxy
 * calls. Within a single transaction, the import then deletes all of the company's rows for each
 * kind and inserts one row per CSV record. After a successful commit outside debugging mode the
 * files are deleted; otherwise they are moved into the server work directory. No last-sync date is
 * used, so every update is a full reload.
 */
package de.pridanex.core.db.dmsmirror.importer;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.db.dmsmirror.csv.CSVSalutationAddress;
import de.pridanex.api.db.dmsmirror.csv.CSVSalutationLetter;
import de.pridanex.api.db.dmsmirror.entity.MirrorSalutationAddress;
import de.pridanex.api.db.dmsmirror.entity.MirrorSalutationAddressId;
import de.pridanex.api.db.dmsmirror.entity.MirrorSalutationLetter;
import de.pridanex.api.db.dmsmirror.entity.MirrorSalutationLetterId;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.db.dmsmirror.DMSMirrorEngine;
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

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Klasse die Anrededaten aus dem DMS in die Datenbank überträgt.<br>
 * Anrededaten:
 * <ul>
 * <li>Adress-Anrede (z.B. '<i>Frau</i>')</li>
 * <li>Brief-Anrede (das wäre dann z.B. '<i>Sehr geehrte Frau</i>')
 * </ul>
 */
@SuppressWarnings("serial")
public class SalutationImporter extends AbstractDatabaseImporter {
	private static final Logger logger = Logger.getLogger(SalutationImporter.class);
	/**
	 * Each kind of salutation has its own unmarshaller, built in the constructor; file1 of
	 * DualFiles is read with the address one and file2 with the letter one.
	 */
	private Unmarshaller addressSalutationUnmarshaller;
	private Unmarshaller letterSalutationUnmarshaller;

	/**
	 * @param databaseContext
	 * @throws EngineException
	 */
	public SalutationImporter(DMSMirrorEngine databaseContext) throws EngineException {
		super(databaseContext);
		try {
			addressSalutationUnmarshaller = JLCPContext.newInstance(CSVSalutationAddress.class).createUnmarshaller();
			letterSalutationUnmarshaller = JLCPContext.newInstance(CSVSalutationLetter.class).createUnmarshaller();
		} catch (CSVProcessingException e) {
			throw new EngineException(e);
		}
	}

	private DualFiles exportFromDMS(int firma) throws ImportException {
		try {
			CobolProxy cobolProxy = dmsMirrorEngine.getCobolEngine().getCobolProxy();
			// Address salutations become file1 and letter salutations file2, the order
			// importIntoDatabase reads them in.
			CobolProxy.FileResult ret1 = cobolProxy.getSalutationsAddress(firma);
			CobolProxy.FileResult ret2 = cobolProxy.getSalutationsLetter(firma);

			return new DualFiles(ret1.getFile(), ret2.getFile());
		} catch (IOException e) {
			throw new ImportException(e);
		} catch (CobolRuntimeException e) {
			throw new ImportException(e);
		}
	}

	private void importIntoDatabase(DualFiles csvFiles, int firma) throws ImportException {
		LoggerUtils.debug(logger, "[importIntoDatabase] firma:{0} - Starte Importvorgang in die Datenbank.", firma);

		Session s = dmsMirrorEngine.getDatabaseEngine().getHibernateSession();
		Transaction transaction = s.beginTransaction();
		EntityReader reader = null;
		FileInputStream csvStream = null;
		boolean allFine = false;
		try {
			MirrorSalutationAddress mirrorEntityAddress = null;
			MirrorSalutationLetter mirrorEntityLetter = null;
			Object csvEntity = null;
			int nr = 0;

			/* Adressanrede */
			csvStream = new FileInputStream(csvFiles.getFile1());
			reader = addressSalutationUnmarshaller.unmarshall(new InputStreamReader(csvStream, "ISO8859-1"));

			/* Löschen */
			String hql = String.format("delete from %s where firma = %s", MirrorSalutationAddress.class.getSimpleName(), firma);
			Query query = s.createQuery(hql);
			query.executeUpdate();
			
			while ((csvEntity = reader.read()) != null) {
				nr = ((CSVSalutationAddress) csvEntity).getId();
				// Company and id are narrowed to short for the composite key, so values must lie
				// in -32768..32767 to be stored unchanged; 40000, for example, would become
				// -25536.
				MirrorSalutationAddressId id = new MirrorSalutationAddressId((short) firma, (short) nr);
				mirrorEntityAddress = new MirrorSalutationAddress(id);
				mirrorEntityAddress.setAnrede(((CSVSalutationAddress) csvEntity).getAnrede());
				s.saveOrUpdate(mirrorEntityAddress);
			}

			// The first reader is closed here because reader and csvStream are reassigned for the
			// letter file, and the finally block only sees the second pair.
			reader.close();

			/* Briefanrede */
			nr = 0;
			csvStream = new FileInputStream(csvFiles.getFile2());
			reader = letterSalutationUnmarshaller.unmarshall(new InputStreamReader(csvStream, "ISO8859-1"));

			/* Löschen */
			hql = String.format("delete from %s where firma = %s", MirrorSalutationLetter.class.getSimpleName(), firma);
			query = s.createQuery(hql);
			query.executeUpdate();
			
			while ((csvEntity = reader.read()) != null) {
				nr = ((CSVSalutationLetter) csvEntity).getId();
				MirrorSalutationLetterId id = new MirrorSalutationLetterId((short) firma, (short) nr);
				mirrorEntityLetter = new MirrorSalutationLetter(id);
				mirrorEntityLetter.setAnrede(((CSVSalutationLetter) csvEntity).getAnrede());
				s.saveOrUpdate(mirrorEntityLetter);
			}

			reader.close();
			
			/* Ende */
			allFine = true;
		} catch (RuntimeException e) {
			// The reader may still be the address reader if the failure happened before the letter
			// file was opened, so the logged line refers to whichever file was being read.
			if (reader != null) {
				logger.error("Fehler während der Verarbeitung. Aktuelle Zeilenposition der CSV-Datei: " + reader.getCurrentLineNumber());
				logger.error("RAW-Daten der aktuellen CSV-Zeile: " + reader.getRAWDataRecord());
			}
			throw new ImportException(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			if (reader != null) {
				logger.error("Fehler während der Verarbeitung. Aktuelle Zeilenposition der CSV-Datei: " + reader.getCurrentLineNumber());
				logger.error("RAW-Daten der aktuellen CSV-Zeile: " + reader.getRAWDataRecord());
			}
			throw new ImportException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			// The stream is closed as well, which also covers a stream opened for a reader that
			// was never created.
			if (csvStream != null) {
				try {
					csvStream.close();
				} catch (Exception e) {
				}
			}

			/* Commit oder Rollback */
			try {
				if (allFine) {
					transaction.commit();
				} else {
					transaction.rollback();
				}
			} catch (HibernateException e) {
				// A failed commit or rollback sets allFine to false before throwing, so the inner
				// finally moves the files instead of deleting them.
				if (allFine) {
					allFine = false;
					throw new ImportException("Fehler während der Ausführung von commit beim Einlesen der Anreden", e);
				}
				allFine = false;
				throw new ImportException("Fehler während der Ausführung von rollback beim Einlesen der Anreden", e);
			} finally {
				// Files are deleted only after a successful commit outside debugging mode; in
				// debugging mode even a successful run keeps them by moving them.
				if (allFine && !dmsMirrorEngine.getServerContext().getServerProperties().isDebugging()) {
					/* Beide Dateien löschen */
					csvFiles.getFile1().delete();
					csvFiles.getFile2().delete();
				} else {
					/* Verschiebe Dateien in das Arbeitsverzeichnis: */
					String fileName1 = dmsMirrorEngine.getFilenameForSequence(new Date()) + "-GetAnreden-[firma_" + firma + "].csv";
					File dst1 = new File(dmsMirrorEngine.getServerContext().getServerProperties().getServerWorkPath(), fileName1);

					String fileName2 = dmsMirrorEngine.getFilenameForSequence(new Date()) + "-GetBriefanreden-[firma_" + firma + "].csv";
					File dst2 = new File(dmsMirrorEngine.getServerContext().getServerProperties().getServerWorkPath(), fileName2);

					if (!allFine) {
						logger.error(
								"Daten konnten nicht vollständig eingeladen werden. Die Quelldateien werden verschoben nach: '" + dst1.getAbsolutePath()
										+ "' & '" + dst2.getAbsolutePath() + "'");
					}

					// Each move is tried on its own and a failure is only logged, so the second
					// file is still moved and no exception leaves the finally block from here.
					try {
						FileUtils.move(csvFiles.getFile1(), dst1);
					} catch (IOException e) {
						logger.error("Die Datei " + csvFiles.getFile1().getAbsolutePath() + " konnte nicht verschoben werden", e);
					}

					try {
						FileUtils.move(csvFiles.getFile2(), dst2);
					} catch (IOException e) {
						logger.error("Die Datei " + csvFiles.getFile2().getAbsolutePath() + " konnte nicht verschoben werden", e);
					}
				}

			}
		}
		LoggerUtils.debug(logger, "[importIntoDatabase] firma:{0} - Importvorgang abgeschlossen", firma);

	}

	/* ========== == INTERFACE == ========== */

	@Override
	public void updateData(int company, Date lastSync) throws ImportException {
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger, "[updateData] firma:{0} Starte Update der Anrededaten", company);

		// lastSync is ignored: every update exports and reloads the full lists.
		DualFiles exportedFiles = exportFromDMS(company);
		importIntoDatabase(exportedFiles, company);

		LoggerUtils.debug(logger, "[updateData] firma:{0} Update abgeschlossen. Laufzeit: {1}", company,
				Duration.ofMillis(System.currentTimeMillis() - start).toString());
	}

	@Override
	public void exportOnly(int company, Date lastSync) throws ImportException {
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger, "[exportOnly] firma:{0} Starte reinen Export der Anrededaten", company);

		// The files are only exported and their paths logged; they are left where the DMS wrote
		// them.
		DualFiles exportedFiles = exportFromDMS(company);
		logger.info("Export der Adressanreden abgeschlossen [Firma " + company + "]: " + exportedFiles.getFile1().getAbsolutePath());
		logger.info("Export der Briefanreden abgeschlossen [Firma " + company + "]: " + exportedFiles.getFile2().getAbsolutePath());

		LoggerUtils.debug(logger, "[exportOnly] firma:{0} Export abgeschlossen. Laufzeit: {1}", company,
				Duration.ofMillis(System.currentTimeMillis() - start).toString());
	}
}
