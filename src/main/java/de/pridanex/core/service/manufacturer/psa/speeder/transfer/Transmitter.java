package de.pridanex.core.service.manufacturer.psa.speeder.transfer;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Sender/Empfänger der Speeder-Dateien einer Firma (PSA-Box oder SFTP-Server).
 */
public interface Transmitter {

	public int getFirma();

	/**
	 * Sendet die Datei unter ihrem Namen.
	 */
	public void sendEntity(Entity entity) throws TransmitterException, IOException;

	/**
	 * Holt eine bereitliegende CDEAPPRO-Datei in eine lokale temporäre Datei.
	 * @return die lokale Datei oder <code>null</code>, wenn nichts bereitliegt
	 */
	public File receiveFile() throws TransmitterException, IOException;

	/**
	 * Löscht die zuletzt mit {@link #receiveFile()} geholte Datei an der Quelle.
	 */
	public void deleteReceivedFile() throws TransmitterException;

	public List<String> listRemoteFiles() throws TransmitterException;
}
