/*
 * Exchanges files with a Speeder SFTP server, opening a fresh password-authenticated session for
 * every operation through execute, which hands a connected sftp channel to a small action and
 * always disconnects afterwards. sendEntity uploads under a temporary name and then renames.
 * receiveFile downloads the alphabetically first remote file whose name contains the CDEAPPRO
 * marker into the work directory and keeps its remote name in receivedFile. deleteReceivedFile
 * removes that name from the server, so it does nothing until receiveFile has found a file. Host
 * keys are checked against the user's known_hosts file.
 */
package de.pridanex.core.service.manufacturer.psa.speeder.transfer.sftp;

import de.pridanex.core.service.manufacturer.psa.speeder.SpeederContext;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.Entity;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.Transmitter;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.TransmitterException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

/**
 * Austausch mit dem Speeder-SFTP-Server. Dateien werden im Login-Verzeichnis als
 * <code>&lt;RRDI&gt;_&lt;Dateiname&gt;</code> abgelegt; abgeholt wird die erste Datei, deren Name
 * CDEAPPRO enthält. Für jeden Vorgang wird eine eigene Verbindung aufgebaut.
 */
public class SFTPTransmitter implements Transmitter {

	private static final Logger logger = Logger.getLogger(SFTPTransmitter.class);

	private final int firma;
	private final SpeederContext context;
	private final String host, login, password, rrdi;
	private final int port;
	/**
	 * One JSch instance holds the host keys loaded in the constructor and creates every session.
	 */
	private final JSch jsch = new JSch();
	/** Name der zuletzt empfangenen Datei auf dem Server */
	private String receivedFile;

	public SFTPTransmitter(int firma, SpeederContext context, String host, int port, String login, String password, String rrdi)
			throws TransmitterException {
		this.firma = firma;
		this.context = context;
		this.host = host;
		this.port = port;
		this.login = login;
		this.password = password;
		this.rrdi = rrdi;
		// The file is read from the .ssh folder in the user's home directory, and only if it
		// exists as a regular file; otherwise no host keys are loaded and strict checking in
		// execute refuses every connection.
		File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
		if (knownHosts.isFile()) {
			try {
				jsch.setKnownHosts(knownHosts.getAbsolutePath());
			} catch (JSchException e) {
				throw new TransmitterException("Die Datei " + knownHosts.getAbsolutePath() + " konnte nicht gelesen werden", e);
			}
		}
	}

	@Override
	public int getFirma() {
		return firma;
	}

	/**
	 * Callback that execute runs with an already connected channel; its return value becomes
	 * execute's result.
	 */
	private interface SftpAction<T> {
		T run(ChannelSftp sftp) throws SftpException, IOException;
	}

	private <T> T execute(SftpAction<T> action) throws TransmitterException, IOException {
		Session session = null;
		ChannelSftp sftp = null;
		try {
			// Session and channel each connect with a 60000 ms timeout; a host key not found in
			// the loaded known_hosts makes connect fail because checking is strict.
			session = jsch.getSession(login, host, port);
			session.setPassword(password);
			session.setConfig("StrictHostKeyChecking", "yes");
			session.connect(60000);
			sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect(60000);
			return action.run(sftp);
		} catch (JSchException | SftpException e) {
			throw new TransmitterException("SFTP-Fehler mit " + login + "@" + host + ":" + port + ": " + e.getLocalizedMessage(), e);
		} finally {
			// The channel is closed before its session, also after a failed connect or action; the
			// null checks cover failures before either existed.
			if (sftp != null) sftp.disconnect();
			if (session != null) session.disconnect();
		}
	}

	@Override
	public void sendEntity(Entity entity) throws TransmitterException, IOException {
		// For rrdi 12345 and file ORDER.xml the remote name is 12345_ORDER.xml, first written as
		// 12345_ORDER.xml.tmp.
		String remoteName = rrdi + "_" + entity.getFileName();
		execute(sftp -> {
			// Erst unter temporärem Namen, damit keine halbe Datei verarbeitet wird
			sftp.put(new ByteArrayInputStream(entity.getData()), remoteName + ".tmp");
			sftp.rename(remoteName + ".tmp", remoteName);
			return null;
		});
		logger.info("Datei " + remoteName + " für Firma " + firma + " an " + host + " gesendet");
	}

	@Override
	public File receiveFile() throws TransmitterException, IOException {
		// Cleared first so that a failed or empty fetch leaves nothing for deleteReceivedFile to
		// remove.
		receivedFile = null;
		context.getWorkDirectory().mkdirs();
		// The temp file is created before connecting so the action can write to its path.
		File tmp = File.createTempFile(SpeederContext.FILENAME_CDEAPPRO, ".tmp", context.getWorkDirectory());
		String remote = null;
		try {
			remote = execute(sftp -> {
			// list returns sorted names, so with 12345_CDEAPPRO_B and 12345_CDEAPPRO_A on the
			// server the A file is fetched; one file is taken per call and its name is not checked
			// for the rrdi prefix.
			for (String name : list(sftp)) {
				if (name.contains(SpeederContext.FILENAME_CDEAPPRO)) {
					sftp.get(name, tmp.getAbsolutePath());
					return name;
				}
			}
			return null;
		});
		} finally {
			// If the transfer throws, remote is still null, so the temp file is removed before the
			// exception propagates.
			if (remote == null) tmp.delete();
		}
		// Null means no matching file on the server; the caller gets null instead of a file.
		if (remote == null) {
			tmp.delete();
			return null;
		}
		receivedFile = remote;
		context.debug(tmp, SpeederContext.FILENAME_CDEAPPRO);
		return tmp;
	}

	@Override
	public void deleteReceivedFile() throws TransmitterException {
		// Without a preceding successful receiveFile there is nothing to delete.
		if (receivedFile == null) return;
		try {
			execute(sftp -> {
				sftp.rm(receivedFile);
				return null;
			});
		} catch (IOException e) {
			throw new TransmitterException(e.getLocalizedMessage(), e);
		}
		// Cleared only after rm succeeded, so a failed delete can be retried with the same name.
		receivedFile = null;
	}

	@Override
	public List<String> listRemoteFiles() throws TransmitterException {
		try {
			// The IOException is wrapped because this method may only throw TransmitterException.
			return execute(this::list);
		} catch (IOException e) {
			throw new TransmitterException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Lists the login directory, skips directories and sorts names in natural String order, so
	 * listings and receiveFile's choice are repeatable.
	 */
	private List<String> list(ChannelSftp sftp) throws SftpException {
		List<String> names = new ArrayList<>();
		for (Object o : (Vector<?>) sftp.ls(".")) {
			ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) o;
			if (!entry.getAttrs().isDir()) names.add(entry.getFilename());
		}
		Collections.sort(names);
		return names;
	}
}
