/*
 * Sends mail requests as HTTP POSTs to a local servlet on port 37269 and picks the server-side
 * handler with a "Handler: sendmail" header. The response body is printed line by line, and then
 * the client's connection manager is shut down. main only runs sendSimpleMail, which posts
 * URL-encoded form fields and registers Basic credentials for that host and port. sendFile uses
 * its own client without credentials and sends a multipart body of UTF-8 string parts.
 */
package _test;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SendMailTest
{

    public static void main(String[] args) throws ClientProtocolException, IOException
    {
        sendSimpleMail();
    }
    
    /**
     * Each call creates, uses and shuts down its own DefaultHttpClient, so no connection state
     * carries over between calls.
     */
    public static void sendSimpleMail() throws ClientProtocolException, IOException
    {
        String urlStr = "http://localhost:37269/api/servlet";
        
        DefaultHttpClient httpClient = new DefaultHttpClient();
        List<String> authPref = new ArrayList<String>();
        authPref.add("Basic");
        // A preference list holding only "Basic" makes the client pick Basic when the server
        // offers several authentication schemes in a challenge.
        httpClient.getParams().setParameter("http.auth.target-scheme-pref", authPref);
        CredentialsProvider credsProvider = httpClient.getCredentialsProvider();
        // The AuthScope is tied to host and port, so these credentials are offered only to
        // localhost:37269.
        credsProvider.setCredentials(new AuthScope(new HttpHost("localhost", 37269)), new UsernamePasswordCredentials("Hans", "Wurst"));
        httpClient.setCredentialsProvider(credsProvider);
        HttpPost httpPost = new HttpPost(urlStr);

        httpPost.addHeader("Handler", "sendmail");
        
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("from", "ich@du.muh"));
        nameValuePairs.add(new BasicNameValuePair("to", "tester@mail.example"));
        nameValuePairs.add(new BasicNameValuePair("subject", "Testmail"));
        nameValuePairs.add(new BasicNameValuePair("message", "Das ist eine Testnachticht.\n\nHier ist etwas Platz?"));

        // UrlEncodedFormEntity without a charset argument encodes the fields as
        // application/x-www-form-urlencoded using ISO-8859-1.
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        
        // Send post request
        HttpResponse response = httpClient.execute(httpPost);
        
        // InputStreamReader without a charset decodes the response with the platform default
        // charset.
        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        
        String line = "";
        while ((line = rd.readLine()) != null)
        {
            System.out.println(line);;
        }
        rd.close();
        // Shutting down the connection manager releases the client's connections; the client is
        // not used after this.
        httpClient.getConnectionManager().shutdown();
    }
    
    /**
     * Builds a multipart/form-data request whose sender, recipient, blind-copy, subject and
     * message values are sent as separate UTF-8 parts.
     */
    public static void sendFile() throws ClientProtocolException, IOException
    {
        String urlStr = "http://localhost:37269/api/servlet";
        
        DefaultHttpClient httpClient = new DefaultHttpClient();
        
        String title = "Testmail";
        String message = "Das ist eine Testnachticht.\n\nHier ist etwas Platz.\nUmlauten gehen auch: öäüÖÄÜß\nSonderzeichen: €µ²³~";
        String to = "tester@mail.example";
        String from = "ich@du.muh";
        String cc = "cc-tester@mail.example";
        String bcc = "info@mail.example";
        
        HttpPost httpPost = new HttpPost(urlStr);
        httpPost.addHeader("Handler", "sendmail");
        
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        
        nameValuePairs.add(new BasicNameValuePair("from", from));
        nameValuePairs.add(new BasicNameValuePair("to", to));
        nameValuePairs.add(new BasicNameValuePair("subject", title));
        nameValuePairs.add(new BasicNameValuePair("message", message));
        
        
        MultipartEntity multipartEntity = new MultipartEntity();
        FileBody attachment = new FileBody(
                        new File("/mnt/daten/wechsel/Beispielkunde (MSSE Probleme) 000 000 000_2012-07-06 15.14.tvs"),
                        "data/octect-steream");
        FileBody attachment2 = new FileBody(
                        new File("/mnt/daten/wechsel/WhitePaperSubscription_Build3_de.pdf"),
                        "data/octect-steream");
        
        // Declaring UTF-8 on each StringBody keeps the umlauts and symbols in the message text
        // intact in the request.
        StringBody senderBody = new StringBody(from, Charset.forName("UTF-8"));
        multipartEntity.addPart("from", senderBody);
        StringBody recipientBody = new StringBody(to, Charset.forName("UTF-8"));
        multipartEntity.addPart("to", recipientBody);
        StringBody ccBody = new StringBody(bcc, Charset.forName("UTF-8"));
        multipartEntity.addPart("bcc", ccBody);
        StringBody subjectBody = new StringBody(title, Charset.forName("UTF-8"));
        multipartEntity.addPart("subject", subjectBody);
        StringBody messageBody = new StringBody(message, Charset.forName("UTF-8"));
        multipartEntity.addPart("message", messageBody);
        
        httpPost.setEntity(multipartEntity);
        
        // Send post request
        HttpResponse response = httpClient.execute(httpPost);
        
        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        
        String line = "";
        while ((line = rd.readLine()) != null)
        {
            System.out.println(line);;
        }
        rd.close();
        httpClient.getConnectionManager().shutdown();
    }
    
}
