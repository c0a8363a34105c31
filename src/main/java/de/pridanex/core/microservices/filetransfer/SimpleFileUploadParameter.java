/*
 * Builds the settings for a file upload from a JSON object. parse first reads the connection and
 * default settings, then checks and resolves each listed local file, and the getters expose the
 * result. Enum values are accepted in any letter case and fall back to defaults, except protocol,
 * which is required. Each file's size is read once, at parse time, not at upload time.
 */
package de.pridanex.core.microservices.filetransfer;

import de.fernausoft.commons.JSONUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parameter eines einfachen Uploads von Dateien per FTP, FTPS oder SFTP.
 * <p>
 * JSON: protocol (FTP/FTPS/SFTP), host, port (0 = Standard), username, password, remote-path, delete,
 * rename-after-upload, override-mode (SKIP/OVERRIDE), passive-mode, file-type (BINARY/ASCII) und
 * files: [{file (relativ zum DMS-Verzeichnis oder absolut), remote-name, remote-path, override-mode, delete}]
 */
public class SimpleFileUploadParameter {

	private Protocol protocol;
	private String host;
	private int port;
	private String username;
	private String password;
	private String remotePath;
	private boolean delete;
	private boolean renameAfterUpload;
	private OverrideMode overrideMode;
	private boolean ftpPassiveMode;
	private FTPFileType ftpFileType;
	/**
	 * One entry per element of the files array, in array order; the list stays empty when no files
	 * are given.
	 */
	private List<UploadFile> uploadFiles = new ArrayList<>();

	public static SimpleFileUploadParameter parse(JSONObject o, Path dmsBasePath) throws FileTransferException, IOException {
		SimpleFileUploadParameter parameter = new SimpleFileUploadParameter();
		// Passing null as the default makes a missing protocol detectable in the check below.
		parameter.protocol = parseEnum(o, "protocol", Protocol.class, null);
		if (parameter.protocol == null) {
			throw new FileTransferException("Es wurde kein Übertragungsprotokoll angegeben");
		}
		parameter.host = JSONUtils.getStringOrNull(o, "host");
		// 0 is kept as is and, per the class comment, means the protocol's standard port.
		parameter.port = JSONUtils.getIntOrDefault(o, "port", 0);
		parameter.username = JSONUtils.getStringOrNull(o, "username");
		// host, username and password are not checked here and may be null.
		parameter.password = JSONUtils.getStringOrNull(o, "password");
		parameter.remotePath = JSONUtils.getStringOrNull(o, "remote-path");
		parameter.delete = JSONUtils.getBooleanOrDefault(o, "delete", false);
		parameter.renameAfterUpload = JSONUtils.getBooleanOrDefault(o, "rename-after-upload", false);
		// Upload-wide defaults: existing remote files are overwritten, FTP uses passive mode and
		// binary transfer.
		parameter.overrideMode = parseEnum(o, "override-mode", OverrideMode.class, OverrideMode.OVERRIDE);
		parameter.ftpPassiveMode = JSONUtils.getBooleanOrDefault(o, "passive-mode", true);
		parameter.ftpFileType = parseEnum(o, "file-type", FTPFileType.class, FTPFileType.BINARY);

		// optJSONArray returns null when files is absent or not an array; the loop condition then
		// skips it and no files are added.
		JSONArray files = o.optJSONArray("files");
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject jFile = files.getJSONObject(i);
			String fileString = JSONUtils.getStringOrNull(jFile, "file");
			if (fileString == null) {
				// The message counts files from 1, so the first element is reported as the 1st
				// file.
				throw new FileTransferException("Zur " + (i + 1) + ". Datei wurde kein Parameter 'file' angegeben");
			}
			Path file = Paths.get(fileString);
			if (!file.isAbsolute()) {
				// A relative path is resolved against the DMS directory, for example "out/a.pdf"
				// becomes <dmsBasePath>/out/a.pdf.
				file = dmsBasePath.resolve(file);
			}
			// Directories and missing paths are rejected. Every file is checked before parse
			// returns, and the first bad one aborts the whole parse.
			if (!Files.isRegularFile(file)) {
				throw new FileTransferException("Die Datei '" + file.toAbsolutePath() + "' existiert nicht oder ist keine Datei");
			}
			// remote-name falls back to the local file name. remote-path, override-mode and delete
			// stay null when absent, which per UploadFile means the upload-wide values apply.
			parameter.uploadFiles.add(new UploadFile(file, Files.size(file),
					JSONUtils.getStringOrDefault(jFile, "remote-name", file.getFileName().toString()),
					JSONUtils.getStringOrNull(jFile, "remote-path"),
					parseEnum(jFile, "override-mode", OverrideMode.class, null),
					JSONUtils.getBooleanOrNull(jFile, "delete")));
		}
		return parameter;
	}

	/**
	 * Upper-cases the value before lookup, so "sftp" becomes SFTP. A missing key returns
	 * defaultValue, and an unknown value throws an exception that names both the value and the
	 * key.
	 */
	private static <E extends Enum<E>> E parseEnum(JSONObject o, String key, Class<E> type, E defaultValue) throws FileTransferException {
		String value = JSONUtils.getStringOrNull(o, key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Enum.valueOf(type, value.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new FileTransferException("Unbekannter Wert '" + value + "' für Parameter '" + key + "'", e);
		}
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public boolean isDelete() {
		return delete;
	}

	public boolean isRenameAfterUpload() {
		return renameAfterUpload;
	}

	public OverrideMode getOverrideMode() {
		return overrideMode;
	}

	public boolean isFtpPassiveMode() {
		return ftpPassiveMode;
	}

	public FTPFileType getFtpFileType() {
		return ftpFileType;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller affect this object.
	 */
	public List<UploadFile> getUploadFiles() {
		return uploadFiles;
	}

}
