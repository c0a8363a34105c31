package _test.service.manufacturer.fca;

import de.fernausoft.commons.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

/**
 * Dateivorbereitung für den manuellen DDU-Upload: gzip-Komprimierung und ASCII-Hex-Kodierung
 */
public class DDU_Int_File {

	/**
	 * Komprimiert die Datei nach &lt;dir&gt;/&lt;Name&gt;.gz
	 *
	 * @return der Name der komprimierten Datei oder <code>null</code> im Fehlerfall
	 */
	public static String zipFile(String filename, String dir) {
		File in = new File(filename);
		File out = new File(dir, in.getName() + ".gz");
		try {
			out.getParentFile().mkdirs();
			FileUtils.compressFile(in, out);
			return out.getName();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Kodiert die Datei als ASCII-Hex nach &lt;path&gt;.enc
	 *
	 * @return 0 bei Erfolg, sonst -1
	 */
	public static int encodeFile(String path) {
		try (InputStream in = new BufferedInputStream(new FileInputStream(path));
				Writer out = new BufferedWriter(new FileWriter(path + ".enc"))) {
			int b;
			while ((b = in.read()) != -1) {
				out.write(String.format("%02x", b));
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
