/*
 * Operations of the service as Java calls. A StringHolder parameter is sent, received or both, and
 * every returned value is text. In every method except dduLogout, idTicket is a holder that is
 * sent and then overwritten with the server's value. When the same holder is reused, it carries
 * the latest ticket from one call to the next.
 */
package de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut;

import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.holders.DirFilesExHolder;

import java.rmi.RemoteException;

import javax.xml.rpc.holders.StringHolder;

/**
 * Port des DDU-Dienstes für Anmeldung, Verzeichnis, Up- und Download. Ergebnisse sind Codes als
 * Text, "0" bedeutet Erfolg.
 */
public interface DduPortType extends java.rmi.Remote {

    /**
     * idLogin and result are pure outputs; any value they hold on entry is not sent.
     */
    public void dduLogin(StringHolder idTicket, String idServizio, String market, String application, String brand,
            String sincom, String certificationSystem, StringHolder idLogin, StringHolder result) throws RemoteException;

    public void dduDir(StringHolder idTicket, String idServizio, String idLogin, String dirType, String fileGroup,
            String docType, String status, String dateStart, String dateEnd, String dateFormat, DirFilesExHolder files,
            StringHolder result) throws RemoteException;

    public void dduCreate(StringHolder idTicket, String idServizio, String idLogin, String application, String docType,
            String description, String encoding, String destMarket, String destApplication, String destUser,
            StringHolder idDoc, StringHolder result) throws RemoteException;

    /**
     * length is sent and then overwritten with the server's value; offset is passed as text.
     */
    public String dduWrite(StringHolder idTicket, String idServizio, String idLogin, String idDoc, String offset,
            String data, StringHolder length, String compress, String encoding) throws RemoteException;

    public String dduOpen(StringHolder idTicket, String idServizio, String idLogin, String idFile, String application,
            String fileName, String compress, String encoding) throws RemoteException;

    /**
     * length is sent and overwritten; buffer and result are only written. The read data arrives as
     * a String in buffer.
     */
    public void dduRead(StringHolder idTicket, String idServizio, String idLogin, String idFile, String offset,
            StringHolder length, String compress, String encoding, StringHolder buffer, StringHolder result)
            throws RemoteException;

    public String dduClose(StringHolder idTicket, String idServizio, String idLogin, String idFile) throws RemoteException;

    public String dduCommit(StringHolder idTicket, String idServizio, String idLogin, String idFile) throws RemoteException;

    /**
     * idTicket is a plain String here, so the ticket is not returned.
     */
    public String dduLogout(String idTicket, String idServizio, String idLogin) throws RemoteException;
}
