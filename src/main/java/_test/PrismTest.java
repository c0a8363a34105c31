/*
 * Sends one GET request to a fixed HTTPS endpoint through RequestWithTimeouts and prints the raw
 * response object. An IOException from connecting or reading is printed as a stack trace instead
 * of propagating.
 */
package _test;

import de.pridanex.core.httpserver.RequestWithTimeouts;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class PrismTest
{
    private static final String PrismURL = "https://prismcentral2.prism-services.com/prismcentral/servlet/com.prismservices.prism.ptrcentral.Submit";

    public static void main(String[] args)
    {
        try
        {
            HttpResponse response = RequestWithTimeouts.Get(PrismURL).execute()
                            .returnResponse();
            
            System.out.println(response);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
}
