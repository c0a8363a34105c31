package de.pridanex.core.service.manufacturer.ford.xfi;

import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.service.manufacturer.ford.fordstar.AbstractFordstarService;
import de.bravania.shared.service.manufacturer.ford.xfi.EvaluationType;

/**
 * Eine XFI-Schnittstelle, deren Übertragungen die {@link TransferQueue} abarbeitet: sie versendet
 * die Daten, importiert gegebenenfalls die Rückmeldung in das DMS und lässt sich in ein
 * Test-Szenario umschalten.
 */
public abstract class AbstractXFIService extends AbstractFordstarService {

	protected AbstractXFIService(FordService fordService) {
		super(fordService);
	}

	/**
	 * Versendet die zuvor gespeicherten Daten der Übertragung.
	 *
	 * @return das Ergebnis; <code>null</code> wird von der Queue als Fehler behandelt
	 */
	protected abstract SendTransferDataResult sendTransferData(TransferData transferData) throws XFIException;

	/**
	 * Importiert die gespeicherte Rückmeldung der Übertragung in das DMS.
	 */
	protected abstract ImportTransferDataResult importTransferData(TransferData transferData) throws XFIException;

	/**
	 * Schaltet die Schnittstelle in das angegebene Test-Szenario.
	 */
	public abstract void startTestCase(EvaluationType evaluationType, String triggerId) throws XFIException;

	/**
	 * Schaltet die Schnittstelle zurück in den Live-Betrieb.
	 */
	public abstract void stopTestCase() throws XFIException;
}
