/*
 * Exposes sayHi as a SOAP endpoint for the HelloWorld interface: it logs and returns the text
 * prefixed with "Hello ", so "Bob" yields "Hello Bob" and null yields "Hello null".
 */
package de.pridanex.core.service.individual.i100;

import javax.jws.WebService;

import org.apache.log4j.Logger;

/**
 * Implementation für den Hello World WebService
 */
@WebService(endpointInterface = "de.pridanex.core.service.individual.i100.HelloWorld", serviceName = "HelloWorld")
public class HelloWorldImpl implements HelloWorld {


  /**
   * Logger Object
   */
  private static Logger logger = Logger.getLogger(HelloWorld.class);

  @Override
  public String sayHi(String text) {
    logger.info("Hello " + text);
    return "Hello " + text;

  }

}
