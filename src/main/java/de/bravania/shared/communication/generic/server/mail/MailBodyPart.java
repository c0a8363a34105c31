/*
 * One part of a MailMessage, built from JSON by fromJSON. Either it carries the encoded text
 * bytes, or it points to a file under a base directory; exactly one of content and file is
 * non-null. getInputStream reads whichever was set.
 */
package de.bravania.shared.communication.generic.server.mail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ein Teil (Text oder Anhang) einer {@link MailMessage}. Als JSON:
 * <code>{"contentType":"text/plain; charset=utf-8", "headers":{...}, "content":"Text"}</code> oder mit
 * <code>"file":"name"</code> statt "content" für eine Datei im übergebenen Verzeichnis.
 */
public class MailBodyPart {

	private final ContentType contentType;
	private final Map<String, String> headers;
	private final byte[] content;
	private final File file;

	private MailBodyPart(ContentType contentType, Map<String, String> headers, byte[] content, File file) {
		this.contentType = contentType;
		this.headers = headers;
		this.content = content;
		this.file = file;
	}

	static MailBodyPart fromJSON(JSONObject json, File basePath) throws JSONException, ParseException {
		// Defaults to text/plain. An unparsable value throws ParseException.
		ContentType contentType = new ContentType(json.optString("contentType", "text/plain"));

		Map<String, String> headers = new HashMap<>();
		JSONObject jsonHeaders = json.optJSONObject("headers");
		if (jsonHeaders != null) {
			for (String key : jsonHeaders.keySet()) {
				headers.put(key, jsonHeaders.getString(key));
			}
		}

		// When "file" is present it wins and "content" is ignored.
		if (json.has("file")) {
			File file = new File(basePath, json.getString("file"));
			// A null basePath resolves both the file and the base against the working directory.
			Path base = (basePath != null ? basePath : new File("")).toPath().toAbsolutePath().normalize();
			// Both paths are normalized before the element-wise prefix test. With base /data,
			// "a/../b.txt" gives /data/b.txt and passes, while "../etc/x" gives /etc/x and is
			// rejected. /data2 does not count as inside /data.
			if (!file.toPath().toAbsolutePath().normalize().startsWith(base)) {
				throw new JSONException("Datei liegt nicht im Verzeichnis: " + json.getString("file"));
			}
			return new MailBodyPart(contentType, headers, null, file);
		}

		// Text is encoded as UTF-8 unless a charset is declared. An unknown charset name makes
		// Charset.forName throw an unchecked exception.
		Charset charset = StandardCharsets.UTF_8;
		if (contentType.getParameter("charset") != null) {
			charset = Charset.forName(contentType.getParameter("charset"));
		} else if (contentType.getPrimaryType().equals("text")) {
			contentType.setParameter("charset", "utf-8");
		}
		// In this branch "content" is required, and getString throws JSONException if it is
		// missing.
		return new MailBodyPart(contentType, headers, json.getString("content").getBytes(charset), null);
	}

	public ContentType getContentType() {
		return contentType;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Each call opens a new stream that the caller must close. A missing file shows up only here,
	 * as FileNotFoundException.
	 */
	public InputStream getInputStream() throws IOException {
		if (file != null) {
			return new FileInputStream(file);
		}
		return new ByteArrayInputStream(content);
	}
}
