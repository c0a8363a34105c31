package _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for StandardCodesLineItemsType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardCodesLineItemsType")
public class StandardCodesLineItemsType {

}
