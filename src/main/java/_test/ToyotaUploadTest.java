/*
 * Uploads a file named on the command line, together with a user name and password, as a multipart
 * POST to a fixed HTTPS endpoint and prints the server's answer. The file is read as ISO-8859-1
 * text with readFileContentAsString and sent as a binary part after two text parts. Status 200
 * reads the body through BasicResponseHandler, and a 4xx status reads the error text raw. Any
 * other status throws an IOException, which, like other I/O failures, is printed and ends main.
 */
package _test;

import de.pridanex.core.httpserver.RequestWithTimeouts;
import de.pridanex.core.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicResponseHandler;

public class ToyotaUploadTest
{

    /**
         * Lädt eine Textdatei ein und liefert dessen Inhalt als String zurück
         * @param file
         * @param charsetName
         * @throws IOException
         */
    public static String readFileContentAsString(File file, String charsetName) throws IOException
    {
        // A null charsetName falls back to the JVM default charset; an unknown name makes
        // Charset.forName throw an unchecked exception before the file is opened.
        Charset charset = null;
        if (charsetName != null)
        {
            charset = Charset.forName(charsetName);
        } else
        {
            charset = Charset.defaultCharset();
        }

        StringBuilder buf = new StringBuilder();

        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            // Each read may fill only part of the 8192-char buffer, so just len chars are
            // appended; a 10,000-char file gives reads of 8192 and 1808 and then -1.
            char[] cbuf = new char[8192];

            int len = 0; //  länge der zuletzt eingelesenen daten
            while ((len = in.read(cbuf)) != -1)
            {
                buf.append(cbuf, 0, len);
            }

        } finally
        {
            // in stays null if opening the file failed, and then close is skipped; an IOException
            // from close is swallowed so the result or an earlier exception is returned unchanged.
            if (in != null)
                try
                {
                    in.close();
                } catch (IOException ex)
                {
                    // ignorieren (?)
                }
        }
        return buf.toString();
    }

    public static void main(String[] args)
    {
        // Exactly three arguments are required, in the order user, password and file path; any
        // other count prints a usage message and returns.
        if (args.length != 3)
        {
            System.err.println("Bitte den Benutzername, Passwort und Dateinamen angeben");
            return;
        }

        String body = null;
        byte[] bytes = null;
        HttpResponse response = null;
        int statusCode = 0;

        String user = args[0];
        String pass = args[1];
        File file = new File(args[2]);

        if (!file.exists())
        {
            System.err.println("Datei " + file.getAbsolutePath() + " wurde nicht gefunden");
            return;
        }

        System.out.println("Benutzername: " + user);
        // Only a fixed mask is printed for the password.
        System.out.println("Passwort: ********");

        try
        {
            // ISO-8859-1 maps every byte value to exactly one char and back, so the bytes uploaded
            // match the file's bytes one for one.
            String content = readFileContentAsString(file, "ISO8859-1");
            // The text is read as ISO-8859-1 and then re-encoded as ISO-8859-1 before
            // the upload.
            bytes = content.getBytes("ISO8859-1");

            HttpEntity httpEntity = MultipartEntityBuilder.create()
                                                          .addTextBody("USER", user)
                                                          .addTextBody("PASS", pass)
                                                          .addBinaryBody("file", bytes, ContentType.create("application/octet-stream"), file.getName())
                                                          .build();

            response = RequestWithTimeouts.Post("https://xfer.toyota-tdg.de/cgi-bin/xfer_efa")
                                          .body(httpEntity).execute().returnResponse();

            System.out.println(response);

            System.err.println("======");
            System.out.println(response.getStatusLine());
            System.err.println("======");

            System.out.println(response.getStatusLine().getStatusCode());
            statusCode = response.getStatusLine().getStatusCode();
            // Only 200 or a status from 400 to 499 gets past this check; for example, 302 and 503
            // throw, while 404 continues to the error-text branch.
            if (statusCode != 200 && (statusCode < 400 || statusCode >= 500))
            {
                throw new IOException("Der Server meldete unbekannten einen Fehler: " + response.getStatusLine());
            }

            if (statusCode == 200)
            {
                ResponseHandler<String> handler = new BasicResponseHandler();

                // BasicResponseHandler returns the entity as a string for statuses below 300, so
                // it is used only on the 200 path.
                body = handler.handleResponse(response);

            } else
            {

                // versuchen den Fehlertext auszulesen
                InputStream inputStream = response.getEntity().getContent();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Utils.copyStream(inputStream, out);
                // new String without a charset decodes the error text with the platform default
                // charset.
                body = new String(out.toByteArray());
            }

        } catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        // body holds either the success text or the error text, because every other path has
        // already returned.
        System.out.println("Server meldet:");
        System.out.println(body);
    }

}
