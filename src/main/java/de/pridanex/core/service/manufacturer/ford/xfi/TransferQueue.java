/*
 * Runs one worker thread per interface that works through a queue of transfer entries, passing
 * each to the XFI service for sending or importing and saving every status change as a row update
 * plus a log row. loadDataAndStart fills the in-memory deque from stored rows that are still in a
 * queued status and then starts the thread. Callers create entries with createNewTransferData in
 * status CREATED and later hand them over with enqueueWithData. The deque's monitor is shared by
 * several steps: enqueueWithData notifies on it, run waits on it, shutdown sets its flag under it,
 * and send and import results are evaluated under it. Each status change opens its own connection
 * and commits or rolls back the row update and its log insert together.
 */
package de.pridanex.core.service.manufacturer.ford.xfi;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.LockContext;
import de.pridanex.core.db.DatabaseEngine;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.fernausoft.commons.DateUtils;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.DatabaseFileServer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

/**
 * In the shown code the thread is started by loadDataAndStart, so call that method rather than
 * start directly, or the queue starts out empty.
 */
public class TransferQueue extends Thread {
    
    /**
     * Shared by all instances; every log line from any interface's thread goes through this one
     * logger.
     */
    private static Logger logger = Logger.getLogger(TransferQueue.class);
    
    /**
     * Pause after a temporary failure: 10 × 60 × 1000 = 600,000 ms, which is ten minutes. The wait
     * on the deque can end sooner when enqueueWithData notifies it.
     */
    private static final long TEMPFAIL_WAIT = 10L * 60L * 1000L;
    
    /**
     * Counter used only to number thread names; it is static, so numbering continues across all
     * interfaces.
     */
    private static int threadCount = 0;
    
    /**
     * Holds the work of this thread and also serves as the monitor for waiting, notifying and the
     * shutdown flag. Temporary failures are put back at the head and new or import-ready entries
     * go to the tail.
     */
    private Deque<TransferData> transferDataQueue = new ConcurrentLinkedDeque<>();
    
    /**
     * Used only to reach the mail engine for error notifications.
     */
    private FordService fordService;
    /**
     * Does the actual sending and importing; this class only interprets the results it returns.
     */
    private AbstractXFIService service;
    /**
     * Its toString value is both the filter for the rows loaded and the value stored with new
     * entries, so it must match across restarts.
     */
    private XFIInterface interfaceName;
    private DatabaseEngine databaseEngine;
    /**
     * Used to mark an entry's files for automatic deletion once the entry reaches a final status.
     */
    private DatabaseFileServer databaseFileServer;
    
    /**
     * Written and read only while holding the deque's monitor, so run sees the change at the top
     * of its next loop pass.
     */
    private boolean shutdown = false;
    
    public TransferQueue(FordService fordService, 
            AbstractXFIService service, 
            DatabaseEngine databaseEngine, 
            DatabaseFileServer databaseFileServer, 
            XFIInterface interfaceName ) 
    {
        
        // Pre-increment, so the first instance is named XFI-TransferThread_1, the second
        // XFI-TransferThread_2, and so on.
        super("XFI-TransferThread_" + ++threadCount);
        this.fordService = fordService;
        this.service = service;
        this.databaseEngine = databaseEngine;
        this.databaseFileServer = databaseFileServer;
        this.interfaceName = interfaceName;
        
    }
    
    /**
     * Reloads every stored entry of this interface that is waiting to be sent, resent, imported or
     * reimported, together with its log rows, and then starts the thread. If the query fails, an
     * XFIException is thrown and the thread is not started.
     */
    public void loadDataAndStart() 
            throws XFIException
    {
        
        String sql = null;
        
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        PreparedStatement psLogs = null;
        ResultSet rsLogs = null;
        
        int col = 1;
        
        try {
            
            c = databaseEngine.getConnection(false);
            
            // Only the four queued statuses are loaded; entries in CREATED or in a final status
            // stay out of the queue. Ordering by id keeps the oldest entries first.
            sql = "SELECT id, process_id, company_number, dms_data_file_id, data_file_id, response_data_file_id, dms_import_data_file_id, exchange_information, status, create_time, create_by, sender_dealer_number" +
                    " FROM public.ford_delivery" +
                    " WHERE interface_name = ?" +
                    " AND status IN (" + TransferStatus.QUEUED_TO_SEND.getDatabaseId() + "," +
                    TransferStatus.QUEUED_TO_RESEND.getDatabaseId() + "," +
                    TransferStatus.QUEUED_TO_IMPORT.getDatabaseId() + "," +
                    TransferStatus.QUEUED_TO_REIMPORT.getDatabaseId() + ")" +
                    " ORDER BY id ASC";
            ps = c.prepareStatement(sql);
            ps.setString(1, interfaceName.toString());
            
            rs = ps.executeQuery();
            
            // Any entries already in memory are dropped, so the deque matches the database after
            // the load.
            transferDataQueue.clear();
            
            while (rs.next()) {
             
                // The column counter is shared with the log loop below, so it must be reset for
                // each entry row.
                col = 1;
                
                TransferData transferData = new TransferData();
                transferData.setInterfaceName(interfaceName.toString());
                transferData.setId(rs.getInt(col ++));
                transferData.setProcessId(rs.getInt(col ++));
                transferData.setCompanyNumber(rs.getInt(col ++));
                transferData.setDmsDataFileId(rs.getInt(col ++));
                transferData.setDataFileId(rs.getInt(col ++));
                transferData.setResponseDataFileId(rs.getInt(col ++));
                transferData.setDmsImportDataFileId(rs.getInt(col ++));
                transferData.setExchangeInformation(rs.getString(col ++));
                
                int statusId = rs.getInt(col ++);
                TransferStatus status = TransferStatus.valueOfId(statusId);
                
                // An unknown status id skips the rest of the row; the entry is not queued and its
                // logs are not read.
                if (status == null) {
                    
                    logger.warn("TransferObjekt " + transferData.getId() + " enthielt einen ungültigen Status (" + statusId + ") und wird übersprungen");
                    
                    continue;
                    
                }
                
                transferData.setStatus(status);
                
                transferData.setCreateTime(DateUtils.asLocalDateTime(rs.getTimestamp(col ++)));
                transferData.setCreateBy(rs.getInt(col ++));
                transferData.setSenderDealerNumber(rs.getString(col ++));
                
                // Runs once per entry on the same connection; with no ORDER BY, the logs arrive in
                // the order the database returns them.
                sql = "SELECT id, status, status_text, status_details, log_time" +
                        " FROM public.ford_delivery_log" +
                        " WHERE ford_delivery_id = ?";
                psLogs = c.prepareStatement(sql);
                psLogs.setInt(1, transferData.getId());

                rsLogs = psLogs.executeQuery();
                
                while (rsLogs.next()) {
                 
                    TransferDataLog log = new TransferDataLog();
                    // Reset for each log row, because the outer row's counter value is still in
                    // this variable.
                    col = 1;
                    
                    log.setId(rsLogs.getInt(col ++));
                    
                    statusId = rsLogs.getInt(col ++);
                    status = TransferStatus.valueOfId(statusId);
                    
                    // Only the log row with the bad status is dropped; the entry itself is still
                    // queued.
                    if (status == null) {
                        
                        logger.warn("LogObjekt " + log.getId() + " enthielt einen ungültigen Status (" + statusId + ") und wird übersprungen");
                        
                        continue;
                        
                    }
                    
                    log.setStatus(status);
                    
                    log.setStatusText(rsLogs.getString(col ++));
                    log.setStatusDetails(rsLogs.getString(col ++));
                    log.setLogTime(DateUtils.asLocalDateTime(rsLogs.getTimestamp(col ++)));
                    
                    transferData.addTransferDataLog(log);
                    
                }
                
                // Closed for each entry before the next prepareStatement reuses the variables;
                // otherwise only the last statement would be closed in finally.
                databaseEngine.closeResources(psLogs, rsLogs);
                
                transferDataQueue.add(transferData);
                
            }
            
        } catch (SQLException e) {
            
            throw new XFIException("Fehler bei der Datenbankabfrage", e);
            
        } finally {
            
            // Runs on both success and failure; the start call below runs only when no exception
            // escaped the try.
            databaseEngine.closeResources(ps, psLogs, rs, rsLogs, c);
            
        }
        
        // Thread starten
        this.start();
        
    }
    
    /**
     * The interrupt breaks run out of any wait through InterruptedException. If the thread is busy
     * with an entry, the flag stops it at the top of the next loop pass instead.
     */
    public void shutdown() {

        synchronized (this.transferDataQueue) {

            this.shutdown = true;
            
            this.interrupt();

        }

    }
    
    /**
     * Builds a CREATED entry, then inserts its row and a CREATED log row in one transaction and
     * returns it with the generated id. The entry is not queued; enqueueWithData must follow. Data
     * file ids left at 0 are stored as NULL.
     */
    public TransferData createNewTransferData(
            int companyNumber, 
            int processId, 
            int dmsDataFileId, 
            int createBy, 
            String senderDealerNumber, 
            String exchangeInformation)
            throws XFIException
    {
        
        TransferData transferData = new TransferData();
        transferData.setInterfaceName(interfaceName.toString());
        transferData.setCompanyNumber(companyNumber);
        transferData.setProcessId(processId);
        transferData.setDmsDataFileId(dmsDataFileId);
        transferData.setStatus(TransferStatus.CREATED);
        transferData.setCreateBy(createBy);
        transferData.setSenderDealerNumber(senderDealerNumber);
        transferData.setCreateTime(LocalDateTime.now());
        transferData.setExchangeInformation(exchangeInformation);
        
        TransferDataLog transferDataLog = new TransferDataLog();
        // This first log has no status text or details, so both are stored as NULL.
        transferDataLog.setStatus(TransferStatus.CREATED);
        
        Connection c = null;
        boolean success = false;
        try {
            
            // Datenbankverbindung besorgen
            c = databaseEngine.getConnection(false);
            
            // Daten in die Datenbank einfügen
            int id = insertTransferData(c, transferData);
            
            // The id must be set before the log insert, because the log row references it.
            transferData.setId(id);
            
            insertTransferDataLog(c, id, transferDataLog);
            transferData.addTransferDataLog(transferDataLog);
            success = true;
            
        } catch (SQLException e) {
            
            throw new XFIException("Fehler beim Einfügen der Daten in die Datenbank", e);
            
        } finally {
            
            // success stays false for any exception, including runtime ones, so a partial insert
            // is never committed.
            if (success) {
                databaseEngine.commitAndCloseResources(c);
            } else {
                databaseEngine.rollbackAndCloseResources(c);
            }
            
        }
        
        return transferData;
        
    }
    
    /**
     * Marks the entry PARSE_ERROR in memory and in the database. A database failure is only
     * logged, so callers get no exception and the in-memory status stays PARSE_ERROR.
     */
    public void setParseErrorLog(TransferData transferData, String statusText, String statusDetails) {
        
        try {
            
            addLogWithNewStatus(transferData, TransferStatus.PARSE_ERROR, statusText, statusDetails);
            
        } catch (SQLException e) {
            
            logger.error("Fehler beim setzen des Error-Status für TransferData mit der ID " + transferData.getId(), e);
            
        }
        
    }
    
    /**
     * Same as above, but the stack trace of t is stored as the status details.
     */
    public void setParseErrorLog(TransferData transferData, String statusText, Throwable t) {
        
        try {
            
            addLogWithNewStatus(transferData, TransferStatus.PARSE_ERROR, statusText, t);
            
        } catch (SQLException e) {
            
            logger.error("Fehler beim setzen des Error-Status für TransferData mit der ID " + transferData.getId(), e);
            
        }
        
    }
    
    public void setParseErrorLog(TransferData transferData, String statusText) {
        
        // The cast selects the String overload; a bare null would match both the String and the
        // Throwable overload and would not compile.
        setParseErrorLog(transferData, statusText, (String)null);
        
    }
    
    public void enqueueWithData(TransferData transferData, int dataFileId)
            throws XFIException
    {
        
        // Only an entry in CREATED may be queued. Status and data file id change in memory before
        // the write; a failed write sets the status back to CREATED, so a second call is accepted.
        if (transferData.getStatus() != TransferStatus.CREATED) {
            
            throw new XFIException("Falscher Status für ein enqueue: " + transferData.getStatus());
            
        }
        
        // The data file id set here is the one later marked for auto-delete when the entry reaches
        // a final status.
        transferData.setDataFileId(dataFileId);
        transferData.setStatus(TransferStatus.QUEUED_TO_SEND);
        TransferDataLog transferDataLog = new TransferDataLog();
        transferDataLog.setStatus(TransferStatus.QUEUED_TO_SEND);
        
        Connection c = null;
        boolean success = false;
        try {
            
            // Datenbankverbindung besorgen
            c = databaseEngine.getConnection(false);
            
            updateTransferData(c, transferData);
            
            insertTransferDataLog(c, transferData.getId(), transferDataLog);
            transferData.addTransferDataLog(transferDataLog);
            success = true;
            
        } catch (SQLException e) {
            
            throw new XFIException("Fehler beim Einfügen der Daten in die Datenbank", e);
            
        } finally {
            
            if (success) {
                databaseEngine.commitAndCloseResources(c);
            } else {
                databaseEngine.rollbackAndCloseResources(c);
                // Only the status is reset; the data file id set above stays in memory.
                transferData.setStatus(TransferStatus.CREATED);
            }
            
        }
        
        // Reached only after a commit, because a failure throws above. A single notify is enough
        // because only this queue's own thread waits on the monitor.
        synchronized (transferDataQueue) {

            transferDataQueue.offer(transferData);
            
            transferDataQueue.notify();

        }
        
    }
    
    /**
     * Only a CREATED entry may change its exchange information. The new value is set in memory
     * before the write, so it stays there even if the update fails.
     */
    public void updateExchangeInformation(TransferData transferData, String exchangeInformation) 
            throws XFIException
    {
        
        if (transferData.getStatus() != TransferStatus.CREATED) {
            
            throw new XFIException("Falscher Status für ein enqueue: " + transferData.getStatus());
            
        }
        
        transferData.setExchangeInformation(exchangeInformation);
        
        Connection c = null;
        try {
            
            // Datenbankverbindung besorgen
            c = databaseEngine.getConnection(false);
            
            updateTransferData(c, transferData);
            
            // Committed directly here instead of through commitAndCloseResources; on failure, no
            // explicit rollback is issued before the connection is closed.
            c.commit();
            
        } catch (SQLException e) {
            
            throw new XFIException("Fehler beim Einfügen der Daten in die Datenbank", e);
            
        } finally {
            
            databaseEngine.closeResources(c);
            
        }
        
    }
    
    /**
     * Die Queue abarbeiten
     */
    @Override
    public void run() {
        
        // Keeps its value across loop passes so a temporary failure from one entry causes the
        // pause on the next pass.
        TransferData sendData = null;
        boolean tempfail = false;
        
        try {

            while (true) {

                synchronized (transferDataQueue) {

                    // Checked under the monitor, matching the write in shutdown, so a shutdown
                    // request never misses the flag.
                    if (shutdown) {

                        return;

                    }

                    if (tempfail) {

                        tempfail = false;
                        // For example, after TEMPFAIL the entry sits at the head; this waits up to
                        // ten minutes and then polls that same entry again unless another enqueue
                        // wakes the thread first.
                        transferDataQueue.wait(TEMPFAIL_WAIT);

                    }

                    // The loop guards against spurious wakeups and against a notify that finds the
                    // queue already drained.
                    while ( (sendData = transferDataQueue.poll()) == null ) {

                        transferDataQueue.wait();

                    }

                }
                
                // QUEUED_TO_SEND and QUEUED_TO_RESEND go to sending, and the two import statuses
                // go to importing. This work runs outside the monitor, so enqueueWithData is not
                // blocked while the service works.
                if (sendData.getStatus() == TransferStatus.QUEUED_TO_IMPORT || 
                        sendData.getStatus() == TransferStatus.QUEUED_TO_REIMPORT) {
                    
                    tempfail = _importTransferData(sendData);
                    
                } else {
                    
                    tempfail = _sendTransferData(sendData);
                    
                }

            }

        } catch (InterruptedException e) {

            // Ends the thread. The entry being processed, if any, has already been handled by its
            // own method.
            return;

        }
        
    }
    
    /**
     * Versendet das Objekt.
     * Für jeden Aufruf dieser Methode wird automatisch ein Shared-Lock gesetzt.
     * @param transferData
     * @return True, wenn die Transfer-Queue ausgesetzt werden soll (Tempfail)
     */
    private boolean _sendTransferData(TransferData transferData) {
        
        // The shared lock is held for the service call and the result evaluation, and it is
        // released in finally whatever the outcome.
        Lock lock = LockContext.getSharedLock();
        
        boolean tempfail = false;
        try {
            
            // Gemeinsamen Lock setzen
            lock.lock();
            
            SendTransferDataResult result = service.sendTransferData(transferData);
            
            // Turning a null result into a runtime exception sends it through the generic catch,
            // so the entry is retried like a temporary failure.
            if (result == null) {
                
                throw new NullPointerException("Dienst " + this.interfaceName + " lieferte bei sendTransferData mit der TransferData-ID + " + transferData.getId() + " null als Ergebnis");
                
            }
            
            // Auswertung synchronisiert auf der Queue
            synchronized (this.transferDataQueue) {

                // OK, FORDERROR and OTHERERROR are final: the entry is not put back and its files
                // are marked for deletion. TEMPFAIL and unknown values retry after a pause, and
                // IMPORT moves the entry to the import stage.
                switch (result.getSendResult()) {

                    case OK:

                        addLogWithNewStatus(transferData, TransferStatus.SUCCESS, result.getStatusText(), result.getStatusDetails());

                        setFilesAutoDelete(transferData);
                        
                        break;
                        
                    case FORDERROR:
                        
                        addLogWithNewStatus(transferData, TransferStatus.FORD_ERROR, result.getStatusText(), result.getStatusDetails());
                        
                        // The notification goes to the vendor recipient along with the entry's
                        // creator and company number.
                        this.fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, transferData.getCreateBy(), transferData.getCompanyNumber(),
                            "Ford::" + interfaceName.toString(), "Ford meldet Verarbeitungsfehler / Kein Neuversuch", result.getStatusText(), result.getThrowable());
                        
                        setFilesAutoDelete(transferData);
                        
                        break;
                        
                    case OTHERERROR:
                        
                        addLogWithNewStatus(transferData, TransferStatus.OTHER_ERROR, result.getStatusText(), result.getStatusDetails());
                        
                        this.fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, transferData.getCreateBy(), transferData.getCompanyNumber(),
                            "Ford::" + interfaceName.toString(), "Anderer Verarbeitungsfehler / Kein Neuversuch", result.getStatusText(), result.getThrowable());
                        
                        setFilesAutoDelete(transferData);
                        
                        break;
                        
                    case TEMPFAIL:
                        
                        // The entry goes back to the head before the log write, so even if that
                        // write throws, the entry is still the next one polled after the pause.
                        this.transferDataQueue.addFirst(transferData);

                        tempfail = true;

                        addLogWithNewStatus(transferData, TransferStatus.QUEUED_TO_RESEND, result.getStatusText(), result.getStatusDetails());
                        
                        break;
                        
                    case IMPORT:
                        
                        // Es sollte ein Import verarbeitet werden
                        
                        transferData.setResponseDataFileId(result.getResponseDataFileId());
                        // Both ids are stored before the status change so that the update below
                        // writes them together with QUEUED_TO_IMPORT.
                        transferData.setDmsImportDataFileId(result.getDmsImportDataFileId());

                        // Status umhängen
                        transferData.setStatus(TransferStatus.QUEUED_TO_IMPORT);

                        TransferDataLog transferDataLog = new TransferDataLog();
                        transferDataLog.setStatus(TransferStatus.QUEUED_TO_IMPORT);

                        Connection c = null;
                        boolean success = false;
                        try {

                            // Datenbankverbindung besorgen
                            c = databaseEngine.getConnection(false);

                            updateTransferData(c, transferData);

                            insertTransferDataLog(c, transferData.getId(), transferDataLog);
                            transferData.addTransferDataLog(transferDataLog);
                            success = true;

                        } catch (SQLException e) {

                            // This escapes to the generic catch below, which puts the entry back
                            // at the head and records QUEUED_TO_RESEND, so it will be sent again
                            // rather than imported.
                            throw new XFIException("Fehler beim Einfügen der Daten in die Datenbank", e);

                        } finally {

                            if (success) {
                                databaseEngine.commitAndCloseResources(c);
                            } else {
                                databaseEngine.rollbackAndCloseResources(c);
                            }

                        }
                        
                        // Added at the tail with no pause, so the import runs after the entries
                        // already waiting, in a later loop pass.
                        this.transferDataQueue.offer(transferData);
                        
                        break;
                        
                    default:
                        
                        // Any result value outside the listed cases is retried exactly like
                        // TEMPFAIL.
                        logger.warn("Unbekannter Rückmeldetyp: " + result.getSendResult() + ". Wird behandelt wie " + SendTransferDataResult.SendResult.TEMPFAIL);
                        
                        this.transferDataQueue.addFirst(transferData);

                        tempfail = true;

                        addLogWithNewStatus(transferData, TransferStatus.QUEUED_TO_RESEND, result.getStatusText(), result.getStatusDetails());
                        
                        break;
                    
                }
                
            }
            
        } catch (XFIException | RuntimeException e) {
            
            // Service exceptions, a null result and a failed IMPORT write all end up here. The
            // entry is notified, put back at the head, and the thread pauses before it is tried
            // again.
            logger.error("Fehler beim Senden der Daten", e);
            
            this.fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, transferData.getCreateBy(), transferData.getCompanyNumber(),
                "Ford::" + interfaceName.toString(), "Unbekannter Fehler / Neuversuch", "Ausnahme während des Sendevorganges", e);
            
            try {
                
                this.transferDataQueue.addFirst(transferData);

                tempfail = true;

                // The stack trace of e becomes the status details of the QUEUED_TO_RESEND log row.
                addLogWithNewStatus(transferData, TransferStatus.QUEUED_TO_RESEND, "Fehler beim Senden der Daten", e);
                
            } catch (SQLException e1) {
                
                // The entry is already back in the queue, so it is retried even though its new
                // status was not saved.
                logger.fatal("Die neuen Informationen zu TransferObjekt " + transferData.getId() + " konnten nicht gespeichert werden!");
                
            }
            
        } catch (SQLException e) {
            
            // A failed status write in the OK or error cases leaves the entry out of the queue.
            // The rollback keeps the stored queued status, so a later loadDataAndStart picks the
            // entry up again.
            logger.fatal("Die neuen Informationen zu TransferObjekt " + transferData.getId() + " konnten nicht gespeichert werden!");
            
            this.fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Fatal, SpecialRecipient.VENDOR, transferData.getCreateBy(), transferData.getCompanyNumber(),
                "Ford::" + interfaceName.toString(), "Datenbankfehler", "Fehler beim zurück schreiben der Daten in die Datenbank", e);
            
        } finally {
            
            lock.unlock();
            
        }
        
        return tempfail;
        
    }
    
    /**
     * Importiert das Objekt Transfer-Data.
     * Für jeden Aufruf dieser Methode wird automatisch ein Shared-Lock gesetzt.
     * @param transferData
     * @return True, wenn die Transfer-Queue ausgesetzt werden soll (Tempfail)
     */
    private boolean _importTransferData(TransferData transferData) {
        
        // Same locking as for sending: the lock is taken for the import call and released in
        // finally.
        Lock lock = LockContext.getSharedLock();
        
        boolean tempfail = false;
        try {
            
            // Gemeinsamen Lock setzen
            lock.lock();
            
            // Only the import result decides the outcome; the statuses written here are the import
            // variants of those used for sending.
            ImportTransferDataResult result = service.importTransferData(transferData);
            
            if (result == null) {
                
                throw new NullPointerException("Dienst " + this.interfaceName + " lieferte bei importTransferData mit der TransferData-ID + " + transferData.getId() + " null als Ergebnis");
                
            }
            
            // Auswertung synchronisiert auf der Queue
            synchronized (this.transferDataQueue) {

                // OK and OTHERERROR are final, while TEMPFAIL and any other value retry with
                // QUEUED_TO_REIMPORT after a pause.
                switch (result.getImportResult()) {

                    case OK:

                        addLogWithNewStatus(transferData, TransferStatus.SUCCESS, result.getStatusText(), result.getStatusDetails());

                        setFilesAutoDelete(transferData);
                        
                        break;
                        
                    case TEMPFAIL:
                        
                        // Put back at the head before the status write, so a failed write cannot
                        // lose the entry from memory.
                        this.transferDataQueue.addFirst(transferData);

                        tempfail = true;

                        addLogWithNewStatus(transferData, TransferStatus.QUEUED_TO_REIMPORT, result.getStatusText(), result.getStatusDetails());
                        
                        break;
                        
                    case OTHERERROR:
                        
                        // A final status with no retry; the creator and company are notified, and
                        // the files are released for deletion.
                        addLogWithNewStatus(transferData, TransferStatus.IMPORT_OTHER_ERROR, result.getStatusText(), result.getStatusDetails());
                        
                        this.fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, transferData.getCreateBy(), transferData.getCompanyNumber(),
                            "Ford::" + interfaceName.toString(), "Verarbeitungsfehler beim Import / Kein Neuversuch", result.getStatusText(), result.getThrowable());
                        
                        setFilesAutoDelete(transferData);
                        
                        break;
                        
                    default:
                        
                        logger.warn("Unbekannter Rückmeldetyp: " + result.getImportResult() + ". Wird behandelt wie " + ImportTransferDataResult.ImportResult.TEMPFAIL);

                        // Unknown import results are retried exactly like TEMPFAIL.
                        this.transferDataQueue.addFirst(transferData);

                        tempfail = true;

                        addLogWithNewStatus(transferData, TransferStatus.QUEUED_TO_REIMPORT, result.getStatusText(), result.getStatusDetails());
                        
                        break;
                    
                }
                
            }
            
        } catch (XFIException | RuntimeException e) {
            
            // Service exceptions and a null result are retried as reimports after the pause.
            logger.error("Fehler beim Importieren der Daten", e);
            
            this.fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, transferData.getCreateBy(), transferData.getCompanyNumber(),
                "Ford::" + interfaceName.toString(), "Unbekannter Fehler / Neuversuch", "Ausnahme während des Importvorganges", e);
            
            try {
                
                this.transferDataQueue.addFirst(transferData);

                tempfail = true;

                addLogWithNewStatus(transferData, TransferStatus.QUEUED_TO_REIMPORT, "Fehler beim Importieren der Daten", e);
                
            } catch (SQLException e1) {
                
                logger.fatal("Die neuen Informationen zu TransferObjekt " + transferData.getId() + " konnten nicht gespeichert werden!");
                
            }
            
        } catch (SQLException e) {
            
            // As for sending, the entry is not requeued here; the rolled-back row keeps its queued
            // status.
            logger.fatal("Die neuen Informationen zu TransferObjekt " + transferData.getId() + " konnten nicht gespeichert werden!");
            
            this.fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Fatal, SpecialRecipient.VENDOR, transferData.getCreateBy(), transferData.getCompanyNumber(),
                "Ford::" + interfaceName.toString(), "Datenbankfehler", "Fehler beim zurück schreiben der Daten in die Datenbank", e);
            
        } finally {
            
            lock.unlock();
            
        }
        
        return tempfail;
        
    }
    
    /**
     * Marks the data file and the DMS import file, not the DMS data file or the response file. A
     * failure is only logged, because the entry's final status is already saved.
     */
    private void setFilesAutoDelete(TransferData transferData) {
        // Dateien zum AutoDelete vormerken
            try {
                this.databaseFileServer.markForAutoDelete(null,
                        transferData.getDataFileId(), transferData.getDmsImportDataFileId());
            } catch (DatabaseFileException e1) {
                logger.error("Konnt die Dateien nicht zum automatischen Löschen vorsehen", e1);
            }
    }
    
    /**
     * Setzt den neuen Status in der TransferData und fügt dazu ein Log in die Datenbank ein.
     * @param transferData
     * @param status
     * @param statusText
     * @param statusDetails
     * @throws SQLException 
     */
    private void addLogWithNewStatus(TransferData transferData, TransferStatus status, String statusText, String statusDetails) 
            throws SQLException
    {
        
        // The in-memory status changes before the write. If the write fails, memory keeps the new
        // status while the database is rolled back, and the SQLException reaches the caller.
        transferData.setStatus(status);
        
        TransferDataLog transferDataLog = new TransferDataLog();
        transferDataLog.setStatus(status);
        transferDataLog.setStatusText(statusText);
        transferDataLog.setStatusDetails(statusDetails);

        Connection c = null;
        boolean success = false;
        try {

            // Datenbankverbindung besorgen
            c = databaseEngine.getConnection(false);

            updateTransferData(c, transferData);

            insertTransferDataLog(c, transferData.getId(), transferDataLog);
            // The log is added to the entry in memory only after both statements succeed.
            transferData.addTransferDataLog(transferDataLog);
            success = true;

        } finally {

            if (success) {
                databaseEngine.commitAndCloseResources(c);
            } else {
                databaseEngine.rollbackAndCloseResources(c);
            }

        }
        
    }
    
    /**
     * Setzt den neuen Status in der TransferData und fügt dazu ein Log in die Datenbank ein.
     * Der Stacktrace wird als Status-Details gespeichert.
     * @param transferData
     * @param status
     * @param statusText
     * @param t
     * @throws SQLException 
     */
    private void addLogWithNewStatus(TransferData transferData, TransferStatus status, String statusText, Throwable t)
            throws SQLException
    {
        
        // Prints the full stack trace of t into a string. The try-with-resources block closes only
        // the PrintWriter; the StringWriter still holds the text afterwards.
        StringWriter writer = new StringWriter();
        try (final PrintWriter out = new PrintWriter(writer)) {
            t.printStackTrace(out);
        }
        
        addLogWithNewStatus(transferData, status, statusText, writer.toString());
        
    }
    
    /**
     * Fügt ein TransferData-Objekt in die Datenbank ein
     * @param c
     * @param transferData
     * @throws SQLException 
     */
    private int insertTransferData(Connection c, TransferData transferData)
            throws SQLException
    {
        
        String sql = null;
        
        sql = "INSERT INTO ford_delivery (interface_name, process_id, company_number, dms_data_file_id, data_file_id, response_data_file_id, dms_import_data_file_id, exchange_information, status, create_time, create_by, sender_dealer_number)" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            
            ps = c.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS);

            int col = 1;

            ps.setString(col++, transferData.getInterfaceName());
            ps.setInt(col++, transferData.getProcessId());
            ps.setInt(col++, transferData.getCompanyNumber());
            ps.setInt(col++, transferData.getDmsDataFileId());

            // 0 means no file, so it is stored as NULL. loadDataAndStart reads NULL back through
            // getInt as 0, so the value comes back the same.
            if (transferData.getDataFileId() == 0) {
                ps.setNull(col++, Types.NULL);
            } else {
                ps.setInt(col++, transferData.getDataFileId());
            }
            if (transferData.getResponseDataFileId() == 0) {
                ps.setNull(col++, Types.NULL);
            } else {
                ps.setInt(col++, transferData.getResponseDataFileId());
            }
            if (transferData.getDmsImportDataFileId() == 0) {
                ps.setNull(col++, Types.NULL);
            } else {
                ps.setInt(col++, transferData.getDmsImportDataFileId());
            }
            // Passed as is, with no NULL check, unlike the file ids and the sender dealer number.
            ps.setString(col++, transferData.getExchangeInformation());

            ps.setInt(col++, transferData.getStatus().getDatabaseId());
            ps.setTimestamp(col++, DateUtils.asSQLTimestamp(transferData.getCreateTime()));
            ps.setInt(col++, transferData.getCreateBy());

            if (transferData.getSenderDealerNumber() == null) {
                ps.setNull(col++, Types.NULL);
            } else {
                ps.setString(col++, transferData.getSenderDealerNumber());
            }

            ps.executeUpdate();
            
            rs = ps.getGeneratedKeys();
            
            // A missing key becomes an SQLException so the caller rolls back instead of keeping a
            // row whose id it doesn't know.
            if (! rs.next()) {
                
                throw new SQLException("Die Datenbank lieferte keine ID zurück");
                
            }
            
            return rs.getInt(1);
            
        } finally {

            databaseEngine.closeResources(rs, ps);

        }
        
    }
    
    /**
     * Aktualisiert ein TransferData-Objekt in der Datenbank
     * @param c
     * @param transferData
     * @throws SQLException 
     */
    private void updateTransferData(Connection c, TransferData transferData)
            throws SQLException
    {
        
        String sql = null;
        
        sql = "UPDATE ford_delivery SET data_file_id = ?, response_data_file_id = ?, dms_import_data_file_id = ?, exchange_information = ?, status = ? WHERE id = ?";
        
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            
            ps = c.prepareStatement(sql);

            int col = 1;

            // Same 0-to-NULL mapping as the insert, so a file id never set stays NULL in the
            // database.
            if (transferData.getDataFileId() == 0) {
                ps.setNull(col++, Types.NULL);
            } else {
                ps.setInt(col++, transferData.getDataFileId());
            }
            if (transferData.getResponseDataFileId() == 0) {
                ps.setNull(col++, Types.NULL);
            } else {
                ps.setInt(col++, transferData.getResponseDataFileId());
            }
            if (transferData.getDmsImportDataFileId() == 0) {
                ps.setNull(col++, Types.NULL);
            } else {
                ps.setInt(col++, transferData.getDmsImportDataFileId());
            }
            ps.setString(col++, transferData.getExchangeInformation());
            
            ps.setInt(col++, transferData.getStatus().getDatabaseId());

            // Nothing checks the update count; an id with no row just updates nothing.
            ps.setInt(col++, transferData.getId());

            ps.executeUpdate();
            
        } finally {

            databaseEngine.closeResources(rs, ps);

        }
        
    }
    
    /**
     * Fügt einen TransferData-Objekt-Log in die Datenbank ein
     * @param c
     * @param transferDataId
     * @param transferDataLog
     * @throws SQLException 
     */
    private void insertTransferDataLog(Connection c, int transferDataId, TransferDataLog transferDataLog)
            throws SQLException
    {
        
        String sql = null;
        
        sql = "INSERT INTO ford_delivery_log (ford_delivery_id, status, status_text, status_details, log_time)" +
            " VALUES (?, ?, ?, ?, ?)";
        
        PreparedStatement ps = null;
        try {
            
            ps = c.prepareStatement(sql);

            int col = 1;

            ps.setInt(col ++, transferDataId);

            ps.setInt(col ++, transferDataLog.getStatus().getDatabaseId());

            // Missing text or details are stored as NULL instead of an empty string.
            if (transferDataLog.getStatusText() == null) {
                ps.setNull(col ++, Types.NULL);
            } else {
                ps.setString(col ++, transferDataLog.getStatusText());
            }
            if (transferDataLog.getStatusDetails() == null) {
                ps.setNull(col ++, Types.NULL);
            } else {
                ps.setString(col ++, transferDataLog.getStatusDetails());
            }

            // The time comes from the log object; this method sets none.
            ps.setTimestamp(col ++, DateUtils.asSQLTimestamp(transferDataLog.getLogTime()));

            ps.executeUpdate();
            
        } finally {

            databaseEngine.closeResources(ps);

        }
        
    }

}
