/*
 * JAXB binding with no properties: it marshals as an empty element, and unmarshalling skips any
 * children it finds.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CodesAndCommentsExpandedType", propOrder = {})
public class CodesAndCommentsExpandedType {

}
