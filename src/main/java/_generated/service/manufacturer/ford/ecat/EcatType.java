package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Common base of all request and response elements, so that they can be handled alike.
 */
@XmlTransient
public abstract class EcatType {

}
