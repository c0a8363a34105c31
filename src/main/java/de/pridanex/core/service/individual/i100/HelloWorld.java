package de.pridanex.core.service.individual.i100;

import javax.jws.WebService;

/**
 * Webservice Interface für den Hello World Webservice
 */
@WebService
public interface HelloWorld {

  /**
   * The single web service operation; the implementation returns the given text prefixed with
   * "Hello ".
   */
  public String sayHi( String text );

}
