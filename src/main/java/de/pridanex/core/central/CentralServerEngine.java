package de.pridanex.core.central;

import de.pridanex.central.shared.generic.CentralGenericException;
import de.pridanex.central.shared.generic.EncapsulateedCentralJSONData;
import de.pridanex.core.engine.ServerEngine;

import java.io.IOException;

import org.apache.cxf.endpoint.Client;
import org.json.JSONObject;

/**
 * Diese Engine verwaltet alle Schnittstellen welche der Server für eine
 * Kommunikation mit dem Central-Server bereithält.
 *
 */
public interface CentralServerEngine extends ServerEngine {

    /**
     * Macht einen generischen Request an den CentralServer. Diese Methode
     * erwartet eine JSON-Struktur, welche an den remoteNode übergeben wird.
     *
     * Mögliche Fehler: - CentralServer nicht erreichbar - OAuth - Keine
     * gültige Lizenz auf der Serverseite - Lokal ausgelöste Fehler
     *
     * @param moduleName Name des Modules, an welchen der Auftrag gehen soll.
     * @param methodName Name der gewünschten Methode im remoteNode.
     * @param params kompletter JSON-Datensatz, welcher zum Empfänger geliefert
     * werden soll
     * @return Empfangenes Datenpaket als JSONObject.
     * @throws CentralGenericException Falls remoteNode eine
     * CentralGenericException geworfen hat.
     * @throws CentralServerException Diverse Fehler der Kommunikation mit dem
     * CentralServer
     * @throws IOException Kommunikationsfehler
     */
    public JSONObject genericRequest(String moduleName, String methodName, JSONObject params) throws CentralGenericException, CentralServerException, IOException;

    /**
     * Macht einen generischen Request an den CentralServer. Diese Methode
     * erwartet ein entsprechendes Argument als
     * EncapsulateedCentralJSONData-Objekt und liefert stets einen fertig
     * geparsten Datensatz zurück.
     *
     * Mögliche Fehler: - CentralServer nicht erreichbar - OAuth - Keine
     * gültige Lizenz auf der Serverseite - Lokal ausgelöste Fehler
     *
     * @param <E> Parametrisierter Typ für den Rückgabewert
     * @param moduleName Name des Modules, an welchen der Auftrag gehen soll.
     * @param methodName Name der gewünschten Methode im remoteNode.
     * @param params encapsulierte Klasse, welche ihren JSON-Datensatz verkörpert
     * @param responseClass Klasse des E für den Return
     * @return Empfängerrückgabe
     * @throws CentralGenericException Falls remoteNode eine
     * CentralGenericException geworfen hat.
     * @throws CentralServerException Diverse Fehler der Kommunikation mit dem
     * CentralServer
     * @throws IOException Kommunikationsfehler
     */
    public <E extends EncapsulateedCentralJSONData> E genericRequest(String moduleName, String methodName, EncapsulateedCentralJSONData params, Class<E> responseClass) throws CentralGenericException, CentralServerException, IOException;

    /**
     * Konfiguriert einen SOAP-Client mit Bearer-Authentifizierung für die
     * Kommunikation mit dem Central-Server.
     *
     * @param clientProxy Proxy-Objekt, von welchem das Client-Objekt geholt
     * werden soll
     * @return Konfigurierter Client
     */
    public Client configureSOAPClient(Object clientProxy);

}
