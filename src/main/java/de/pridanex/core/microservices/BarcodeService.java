package de.pridanex.core.microservices;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.dms.DMSEngine;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.generic.JSONMethodResponse;
import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.ErrorCode;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Diese Klasse dient der Erstellung eines Barcodes.
 * 
 */
public class BarcodeService implements GenericServlet {

	private static Logger logger = Logger.getLogger(BarcodeService.class);

	private DMSEngine dmsEngine;

	/**
	 * Installiert den generischen Service.
	 * 
	 * @param serverContext Der Serverkontext. Darf nicht <code>null</code> sein.
	 */
	public static void installGenericService(final ServerContext serverContext) {
		new BarcodeService(serverContext);
	}

	/**
	 * Standardkonstruktor.
	 * 
	 * @param serverContext Der Serverkontext. Darf nicht <code>null</code> sein.
	 */
	private BarcodeService(final ServerContext serverContext) {
		this.dmsEngine = serverContext.getDmsEngine();
		serverContext.getGenericMessageReceiverContext().setGenericServerMessageReceiver("Core::Barcode", this);
	}

	/**
	 * Diese Methode verarbeitet anfragen. Diese werden über einen String und JSONObject angepasst. Der String gibt an
	 * welche Funktion aufgerufen werden soll und im JSONObject werden Parameter, die für den Aufruf notwendig sind,
	 * übergeben. Diese Methode wird immer dann aufgerufen, wenn in dem RequestHandler ein Aufruf über den GenericSevice
	 * statt findet.
	 */
	@Override
	public GenericServletResponse genericServletRequest(final String method, final GenericServletParameter parameter) throws GenericException {
		final JSONObject params = parameter.getRequestParameter();
		@SuppressWarnings("unused")
		final ClientSession clientSession = parameter.getClientSession();
		@SuppressWarnings("unused")
		final LoginSession loginSession = parameter.getLoginSession();
		switch (method) {
		case "createBarcode":
			return this.createBarcode(params, clientSession, loginSession);
		default:
			throw new GenericException("Unbekannte Funktion " + method);
		}
	}

	/**
	 * Erstellt auf Basis der übergebenen Parameter ein Barcode in Form einer Png-Datei.
	 * 
	 * @param params Das JSONObjekt das Methodenparameter enthält Darf nicht <code>null</code> sein.
	 * @param clientSession ClientSession unter der die Methode aufgerufen wurde, oder <code>null</code>.
	 * @param loginSession LoginSession unter der die Methode aufgerufen wurde, oder <code>null</code>.
	 * @return Relative Pfadangabe zur erstellten Datei.
	 * @throws GenericException Wenn ein Fehler beim Erstellen des Barcodes auftritt.
	 */
	private GenericServletResponse createBarcode(final JSONObject params, final ClientSession clientSession, final LoginSession loginSession) throws GenericException {
		
		JSONUtils.requireParametersNonNull(params, "format", "text"); // Falls ein fehlender Parameter ein Fehler zurückgeben.

		BarcodeFormat barcodeFormat = null;
		String text = params.getString("text"); // Der Text der im Barcode codiert ist

		try {
			barcodeFormat = BarcodeFormat.valueOf(params.getString("format"));
		} catch (IllegalArgumentException | NullPointerException e) { // IllegalArgumentException für keinen Assoziierten Wert, NullPointer für kein Parameter
			throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR, "Das angegebene format entspricht nicht den Erwarteten Werten: " + params.getString("format"), e);
		}

		switch (barcodeFormat) {
			case DATA_MATRIX :
			case QR_CODE :
				
				int margin = JSONUtils.getIntOrDefault(params, "margin", 4);
				String exportFormat = JSONUtils.getStringOrDefault(params, "exportFormat", "PNG");
				String exportPath = JSONUtils.getStringOrNull(params, "exportPath");
				int width = JSONUtils.getIntOrDefault(params, "width", 0);
				int height = JSONUtils.getIntOrDefault(params, "height", 0);

				// Dateiendung und exportPath überprüfen
				String filenameExtension = null; // Dateiendung
				if ("PNG".equalsIgnoreCase(exportFormat)) {
					filenameExtension = ".png";
					if (exportPath != null && !exportPath.toLowerCase().endsWith(filenameExtension)) {
						throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR, "Die Dateiendung für die Ausgabedatei entspricht der für das Ausgabeformat");
					}
				} else {
					throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR, "Das angegebene Export-Format entspricht nicht den Möglichen Werten: " + exportFormat);
				}

				File outFile = null; // Ausgabedateie;
				try {
					if (exportPath == null) {
						outFile = File.createTempFile("barcode", filenameExtension, dmsEngine.getDmsTmpPath());
						exportPath = dmsEngine.getDmsTmpPath().getName() + File.separatorChar + outFile.getName();
					} else {
						String basePath = this.dmsEngine.getDmsBasePath().getCanonicalPath();
						outFile = new File(this.dmsEngine.getDmsBasePath(), exportPath).getCanonicalFile();
						if (!outFile.getPath().startsWith(basePath + File.separator)) {
							throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR, "Der Ausgabepfad liegt außerhalb des DMS-Verzeichnisses: " + exportPath);
						}
					}
				} catch (IOException e) {
					logger.error("Fehler beim Erstellen des temporären Ausgabedatei für den Barcode", e);
					throw new GenericException("Fehler beim Erstellen des temporären Ausgabedatei für den Barcode", e);
				}

				LoggerUtils.debug(logger, "Erstellung eines {0} Barcodes in Datei {1}", barcodeFormat, outFile.getAbsolutePath());
				LoggerUtils.trace(logger, "Barcodeparameter -> format:{0}, exportFormat:{1}, margin:{2}, width:{3}, height:{4}, exportPath:{5}, text:{6}", barcodeFormat,
						exportFormat, margin, width, height, outFile.getAbsolutePath(), text);

				// writer options
				// TODO evtl. weitere Optionen für Art des QR-Codes, Logo usw. Siehe EncodeHints
				Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
				hints.put(EncodeHintType.MARGIN, margin);

				Writer barcodeWriter = null;
				switch (barcodeFormat) {
					case DATA_MATRIX :
						barcodeWriter = new DataMatrixWriter();
						break;
					case QR_CODE :
						barcodeWriter = new QRCodeWriter();
						break;
					default :
						throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR, "Das angegebene format entspricht nicht den Möglichen Werten: " + barcodeFormat);
				}
				try {
					BitMatrix bitMatrix = barcodeWriter.encode(text, barcodeFormat, width, height, hints);
					MatrixToImageWriter.writeToPath(bitMatrix, "PNG", outFile.toPath());
				} catch (WriterException | IOException e) {
					LoggerUtils.error(logger, "Fehler beim Erstellen des Barcodes mit dem Format {0}, Ausgabeformat: {1} und dem Ausgabepfad: {2}", barcodeFormat,
							exportFormat, outFile.getAbsolutePath());
					throw new GenericException("Fehler beim erstellen des Barcodes", e);
				}
				// Antwort setzen
				JSONMethodResponse response = new JSONMethodResponse();
				response.put("exportPath", exportPath);
				return response;

			default :
				throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR, "Das angegebene format entspricht nicht den Möglichen Werten: " + barcodeFormat);
		}
	}
}
