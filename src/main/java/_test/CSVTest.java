/*
 * Reads a CSV file through a JLCP context bound to CSVDelp and prints the record of each parsed
 * entity.
 */
package _test;

import de.pridanex.api.db.dmsmirror.csv.CSVDelp;
import de.fernausoft.csv.jlcp.CSVProcessingException;
import de.fernausoft.csv.jlcp.EntityReader;
import de.fernausoft.csv.jlcp.JLCPContext;
import de.fernausoft.csv.jlcp.Unmarshaller;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CSVTest {
	public static void main(String[] args) throws CSVProcessingException, FileNotFoundException, IOException {
		JLCPContext context = JLCPContext.newInstance(CSVDelp.class);
		Unmarshaller csvUnmarshaller = context.createUnmarshaller();
		// Try-with-resources closes the file reader even when parsing throws.
		try (FileReader fileReader = new FileReader("/home/devuser/Downloads/delpExport2.csv")) {
			EntityReader reader = csvUnmarshaller.unmarshall(fileReader);
			
			CSVDelp entity = null;
			int row = 0;
			
			// The loop ends when the reader returns null, so every row is printed once, in file
			// order.
			while((entity = (CSVDelp) reader.read()) != null) {
				System.out.println(entity.getRecord());
			}
		}
	}
}
