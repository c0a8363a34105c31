// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * File helpers. copy/move accept a directory as target (the file keeps its name there) and
 * replace an existing target file.
 */
public final class FileUtils {

	private FileUtils() {
	}

	private static Path target(File src, File dst) {
		return dst.isDirectory() ? new File(dst, src.getName()).toPath() : dst.toPath();
	}

	public static void copy(File src, File dst) throws IOException {
		Files.copy(src.toPath(), target(src, dst), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}

	public static void move(File src, File dst) throws IOException {
		Files.move(src.toPath(), target(src, dst), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void checkOrCreateDir(File dir) throws FileUtilsException {
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory())
			throw new FileUtilsException("Das Verzeichnis '" + dir.getAbsolutePath() + "' konnte nicht angelegt werden");
	}

	public static long countLines(Path file) throws IOException {
		try (Stream<String> lines = Files.lines(file, java.nio.charset.StandardCharsets.ISO_8859_1)) {
			return lines.count();
		}
	}

	/** writes src GZIP-compressed to gz */
	public static void compressFile(File src, File gz) throws IOException {
		try (InputStream in = Files.newInputStream(src.toPath()); OutputStream out = new GZIPOutputStream(Files.newOutputStream(gz.toPath()))) {
			in.transferTo(out);
		}
	}

	/** writes the GZIP-uncompressed content of gz to dst */
	public static void decompressFile(File gz, File dst) throws IOException {
		try (InputStream in = new GZIPInputStream(Files.newInputStream(gz.toPath())); OutputStream out = Files.newOutputStream(dst.toPath())) {
			in.transferTo(out);
		}
	}

	/** copies file to a sibling named file name + suffix and returns the copy */
	public static File createBak(File file, String suffix) throws IOException {
		File bak = new File(file.getAbsoluteFile().getParentFile(), file.getName() + suffix);
		Files.copy(file.toPath(), bak.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return bak;
	}
}
