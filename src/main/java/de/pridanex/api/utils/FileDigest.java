package de.pridanex.api.utils;

/**
 * Größe und Prüfsummen (hexadezimal, klein geschrieben) einer Datei. Nicht bekannte Werte sind <code>null</code>.
 */
public class FileDigest {

	private final Long size;
	private final String md5;
	private final String sha512;
	private final String whirlpool;

	public FileDigest(Long size, String md5, String sha512, String whirlpool) {
		this.size = size;
		this.md5 = md5;
		this.sha512 = sha512;
		this.whirlpool = whirlpool;
	}

	public Long getSize() {
		return size;
	}

	public String getMd5() {
		return md5;
	}

	public String getSha512() {
		return sha512;
	}

	public String getWhirlpool() {
		return whirlpool;
	}
}
