package _generated.service.manufacturer.ford.ows.pro.ford.warrantyclaim.extended.repairorder.v1_0;

import _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.ProcessRepairOrderType;
import javax.xml.bind.annotation.XmlRegistry;


/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the _generated.service.manufacturer.ford.ows.pro.ford.warrantyclaim.extended.repairorder.v1_0 package.
 *
 * Used as the JAXB context of the whole ProcessRepairOrder document of the DMS.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ProcessRepairOrderType createProcessRepairOrderType() {
        return new ProcessRepairOrderType();
    }

}
