package de.pridanex.core.service.manufacturer.ford.xfi;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Ergebnis von {@link AbstractXFIService#sendTransferData(TransferData)}, ausgewertet durch die
 * {@link TransferQueue}.
 */
public class SendTransferDataResult {

	/**
	 * Ausgang des Versands.
	 */
	public enum SendResult {
		/** Versand erfolgreich, nichts mehr zu tun */
		OK,
		/** Ford meldete einen Verarbeitungsfehler, kein Neuversuch */
		FORDERROR,
		/** Anderer Fehler, kein Neuversuch */
		OTHERERROR,
		/** Vorübergehender Fehler, der Versand wird später wiederholt */
		TEMPFAIL,
		/** Versand erfolgreich, die Rückmeldung muss noch in das DMS importiert werden */
		IMPORT
	}

	/** Erfolgreicher Versand ohne weitere Angaben */
	public static final SendTransferDataResult EmptyOkResult = new SendTransferDataResult(SendResult.OK, null, null, 0, 0);

	private final SendResult sendResult;

	private final String statusText;

	private final Throwable throwable;

	private final int responseDataFileId;

	private final int dmsImportDataFileId;

	private SendTransferDataResult(SendResult sendResult, String statusText, Throwable throwable, int responseDataFileId, int dmsImportDataFileId) {
		this.sendResult = sendResult;
		this.statusText = statusText;
		this.throwable = throwable;
		this.responseDataFileId = responseDataFileId;
		this.dmsImportDataFileId = dmsImportDataFileId;
	}

	public static SendTransferDataResult CreateResult(SendResult sendResult, String statusText) {
		return CreateResult(sendResult, statusText, null);
	}

	public static SendTransferDataResult CreateResult(SendResult sendResult, String statusText, Throwable throwable) {
		return new SendTransferDataResult(sendResult, statusText, throwable, 0, 0);
	}

	/**
	 * Erfolgreicher Versand, dessen Rückmeldung (gespeicherte Antwort und DMS-Importdatei) noch
	 * importiert werden muss.
	 */
	public static SendTransferDataResult CreateImportResponseResult(int responseDataFileId, int dmsImportDataFileId) {
		return new SendTransferDataResult(SendResult.IMPORT, null, null, responseDataFileId, dmsImportDataFileId);
	}

	public SendResult getSendResult() {
		return sendResult;
	}

	public String getStatusText() {
		return statusText;
	}

	/**
	 * @return der Stacktrace der Ausnahme oder <code>null</code>
	 */
	public String getStatusDetails() {
		return stackTrace(throwable);
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public int getResponseDataFileId() {
		return responseDataFileId;
	}

	public int getDmsImportDataFileId() {
		return dmsImportDataFileId;
	}

	static String stackTrace(Throwable throwable) {
		if (throwable == null) {
			return null;
		}
		StringWriter writer = new StringWriter();
		try (PrintWriter out = new PrintWriter(writer)) {
			throwable.printStackTrace(out);
		}
		return writer.toString();
	}
}
