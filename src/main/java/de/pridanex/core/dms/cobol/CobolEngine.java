package de.pridanex.core.dms.cobol;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntime;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolRuntimeTimoutException;
import de.pridanex.core.engine.ServerEngine;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;

/**
 * Engine für die Ausführung von Cobol-Programmen des DMS. Aufrufe werden nacheinander von einem
 * Arbeits-Thread ausgeführt.
 */
public interface CobolEngine extends CobolRuntime, ServerEngine {

	/**
	 * @return die Laufzeitumgebung oder null, wenn für die Umgebung des DMS keine verfügbar ist
	 */
	InternalCobolRuntime getRuntime();

	CobolProxy getCobolProxy();

	/**
	 * Wie {@link #callProgram(String, CobolParameter)}, bricht das Warten aber nach timeout ms mit
	 * einer {@link CobolRuntimeTimoutException} ab.
	 */
	String callProgram(String program, CobolParameter params, long timeout) throws CobolRuntimeTimoutException, CobolRuntimeException;

	/**
	 * Übergibt eine Anfrage im JSON-Format an den Dispatcher des DMS (Ziel "Bereich::Objekt",
	 * Methode und Parameter).
	 */
	GenericResponse genericRequest(GenericRequest request) throws CobolRuntimeException, GenericException;
}
