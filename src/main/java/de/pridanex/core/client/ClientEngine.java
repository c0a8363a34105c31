package de.pridanex.core.client;

import de.pridanex.api.client.ClientConnectionListener;
import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.EndpointEngine;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.core.engine.ServerEngine;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;

import java.io.IOException;
import java.util.List;

public interface ClientEngine extends ServerEngine, EndpointEngine {

    /**
     * Gibt eine Liste mit allen ClientSessions zurück.
     */
    public List<ClientSession> getClientSessions();

    /**
     * Gibt die ClientSession einer {@link ConnectionSession} zurück, oder null wenn keine ClientSession für die {@link ConnectionSession} existiert.
     *
     * @param connectionSession
     */
    public ClientSession getClientSessionForConnectionSession(ConnectionSession connectionSession);

    /**
     * Sucht die {@link ClientSession} für einen bestimmten Mitarbeiter.
     * {@link ClientSession} wird keine {@link ClientSession} für einen Mitarbeiter gefunden, wird null zurückgegeben.
     *
     * @param employeeId
     * @param companyCode
     */
    public ClientSession findClientSessionForEmployee(int employeeId, int companyCode);

    /**
     * Sucht die {@link ClientSession} für eine angegebene ClientUUID.
     * {@link ClientSession} wird keine {@link ClientSession} für die UUID gefunden, wird null zurückgegeben.
     *
     * @param uuid
     */
    public ClientSession findClientSessionForClientUUID(String uuid);

    /**
     * Gibt die LoginSession für eine Verbindung zurück.
     * Wird für die connectionSession keine ClientSession oder für die loginSessionId keine LoginSession gefunden, wird eine RuntimeException geworfen.
     *
     * @param connectionSession
     * @param loginSessionId
     * @throws RuntimeException
     */
    public LoginSession getLoginSession(ConnectionSession connectionSession, int loginSessionId) throws RuntimeException;

    /**
     * Sucht eine LoginSession mit einer bestimmten ID.
     *
     * @param loginSessionId
     */
    public LoginSession getLoginSession(int loginSessionId);

    /**
     * Senden einer JSON-Nachricht an einen bestimmten Client über einen Blockierenden Dienst
     *
     * @param connectionSession
     * @param genericRequest
     * @throws GenericException
     */
    public GenericResponse sendGenericMessageWithReturn(ConnectionSession connectionSession,
            GenericRequest genericRequest) throws GenericException, ServiceException;

    /**
     * Senden einer JSON-Nachricht an einen bestimmten Client über einen Asynchronen Dienst ohne Rückgabe
     *
     * @param connectionSession
     * @param genericRequest
     * @throws GenericException
     */
    public void sendGenericMessageAsyncWithoutReturn(ConnectionSession connectionSession,
            GenericRequest genericRequest) throws GenericException;

    public void sendMessageNotification(String icon, String type, String title, String content, long timeout, boolean adjustTimeout, boolean showClose);

    public void sendMessageNotification(int targetEmployeeId, int targetEmployeeCompanyCode, String icon, String type, String title, String content, long timeout, boolean adjustTimeout, boolean showClose, boolean enqueue) throws IOException;

    /**
     * Fügt einen ClientConnectionListener hinzu
     * @param listener
     */
    public void addClientConnectionListener(ClientConnectionListener listener);

    /**
     * Entfernt einen ClientConnectionListener
     * @param listener
     */
    public void removeClientConnectionListener(ClientConnectionListener listener);

}
