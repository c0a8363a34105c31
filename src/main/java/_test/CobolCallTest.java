/*
 * Looks up a CobolServer over RMI, calls one COBOL program with an integer and a string parameter,
 * and prints how long the call took. It then parses the returned second parameter as a JSON array
 * and prints it indented.
 */
package _test;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.cobolserver.CobolReturn;
import de.pridanex.cobolserver.CobolServer;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.json.JSONArray;

public class CobolCallTest {
	private Registry registry;

	private CobolServer cobolServer;

	public static void main(String[] args) {
		new CobolCallTest();
	}
	
	public CobolCallTest() {
		try{
			registry = LocateRegistry.getRegistry("cobol.example", 2080);
			cobolServer = (CobolServer)registry.lookup("CobolServer");
			
			final String program = "getHersteller.cob";
			CobolParameter params = null;
			String metaString = null;
			boolean autoCancel = true;

			// Parameter positions start at 1 here, while the returned array at ret starts at 0, so
			// ret[1] holds the second parameter.
			params = new CobolParameter(2);
			params.setParameter(1, Integer.valueOf(1));
			params.setParameter(2, new CobolString(100000));
			
			long ms = System.currentTimeMillis();
			CobolReturn cobolReturn = cobolServer.callProgram(program, null, params.getParameter(), metaString, autoCancel);
			System.out.println("Abfrage beendet. Laufzeit: " + (System.currentTimeMillis()-ms) + " ms");
			Object[] ret = cobolReturn.getParams();
			String result = ret[1].toString().trim();
		
			// Any failure here or earlier, including text that is not a JSON array, is caught
			// below and only printed.
			JSONArray array = new JSONArray(result);
		
			System.out.println(array.toString(2));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
