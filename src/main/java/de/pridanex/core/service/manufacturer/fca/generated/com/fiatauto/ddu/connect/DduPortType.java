package de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.connect;

import java.rmi.RemoteException;

import javax.xml.rpc.holders.StringHolder;

/**
 * Port des DDU-Connect-Dienstes: liefert Ticket und Service-ID für die Anmeldung am DDU-Dienst.
 * Ergebnisse sind Codes als Text, "0" bedeutet Erfolg.
 */
public interface DduPortType extends java.rmi.Remote {

    /**
     * Wie {@link #dduConnect}, liefert zusätzlich das aktuelle Passwort (nach einem Passwortwechsel das neue)
     */
    public void dduConnectPWD(String user, String password, String certificationSystem, StringHolder idTicket,
            StringHolder idServizio, StringHolder currentPassword, StringHolder result) throws RemoteException;

    public void dduConnect(String user, String password, String certificationSystem, StringHolder idTicket,
            StringHolder idServizio, StringHolder result) throws RemoteException;

    public String dduDisconnect(String idTicket, String idServizio, String idLogin, String certificationSystem) throws RemoteException;
}
