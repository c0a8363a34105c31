/*
 * JAXB registry for the qualified data types; each method returns a new, empty instance for the
 * context to fill.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JobNumberSchemeIDType createJobNumberSchemeIDType() {
        return new JobNumberSchemeIDType();
    }

    public LengthMeasureType createLengthMeasureType() {
        return new LengthMeasureType();
    }

    public QuantityType createQuantityType() {
        return new QuantityType();
    }

}
