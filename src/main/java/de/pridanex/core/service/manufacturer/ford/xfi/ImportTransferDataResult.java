package de.pridanex.core.service.manufacturer.ford.xfi;

/**
 * Ergebnis von {@link AbstractXFIService#importTransferData(TransferData)}, ausgewertet durch die
 * {@link TransferQueue}.
 */
public class ImportTransferDataResult {

	/**
	 * Ausgang des Imports.
	 */
	public enum ImportResult {
		/** Import erfolgreich */
		OK,
		/** Vorübergehender Fehler, der Import wird später wiederholt */
		TEMPFAIL,
		/** Anderer Fehler, kein Neuversuch */
		OTHERERROR
	}

	/** Erfolgreicher Import ohne weitere Angaben */
	public static final ImportTransferDataResult EmptyOkResult = new ImportTransferDataResult(ImportResult.OK, null, null);

	private final ImportResult importResult;

	private final String statusText;

	private final Throwable throwable;

	private ImportTransferDataResult(ImportResult importResult, String statusText, Throwable throwable) {
		this.importResult = importResult;
		this.statusText = statusText;
		this.throwable = throwable;
	}

	public static ImportTransferDataResult CreateResult(ImportResult importResult, String statusText) {
		return CreateResult(importResult, statusText, null);
	}

	public static ImportTransferDataResult CreateResult(ImportResult importResult, String statusText, Throwable throwable) {
		return new ImportTransferDataResult(importResult, statusText, throwable);
	}

	public ImportResult getImportResult() {
		return importResult;
	}

	public String getStatusText() {
		return statusText;
	}

	/**
	 * @return der Stacktrace der Ausnahme oder <code>null</code>
	 */
	public String getStatusDetails() {
		return SendTransferDataResult.stackTrace(throwable);
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
