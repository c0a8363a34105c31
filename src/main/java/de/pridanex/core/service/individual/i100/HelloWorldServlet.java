/*
 * Servlet that logs each GET or POST it receives and writes nothing to the response, so the
 * file-serving behaviour of the Jetty DefaultServlet it extends is not used for these requests. It
 * also logs when the garbage collector finalizes the instance.
 */
package de.pridanex.core.service.individual.i100;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.jetty.servlet.DefaultServlet;

public class HelloWorldServlet extends DefaultServlet {

 
  /**
   * Logger Object
   */
  private Logger logger = Logger.getLogger(HelloWorldServlet.class);
 
  
  
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    logger.info("Ich wurde mit GET aufgerufen");
    
  }
  
  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    logger.info("Ich wurde mit POST aufgerufen");

  }
  
  
  @Override
  protected void finalize() throws Throwable {
    logger.info("Ich wurde aufgeräumt");
    
  }

}
