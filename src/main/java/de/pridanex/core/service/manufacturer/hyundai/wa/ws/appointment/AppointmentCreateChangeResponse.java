package de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java-Klasse für AppointmentCreateChangeResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AppointmentCreateChangeResponse", propOrder = {
        "transactionHeader",
        "resultMessage"
})
public class AppointmentCreateChangeResponse {

    // propOrder fixes the order as TransactionHeader, then ResultMessage. Neither element is
    // required, so a null field is left out when marshalling.
    @XmlElement(name = "TransactionHeader")
    protected TransactionHeader transactionHeader;
    @XmlElement(name = "ResultMessage")
    protected ResultMessage resultMessage;

    /**
     * Ruft den Wert der transactionHeader-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link TransactionHeader }
     *
     */
    public TransactionHeader getTransactionHeader() {
        return transactionHeader;
    }

    /**
     * Legt den Wert der transactionHeader-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link TransactionHeader }
     *
     */
    public void setTransactionHeader(TransactionHeader value) {
        this.transactionHeader = value;
    }

    /**
     * Ruft den Wert der resultMessage-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link ResultMessage }
     *
     */
    public ResultMessage getResultMessage() {
        // Null when the response carries no ResultMessage element.
        return resultMessage;
    }

    /**
     * Legt den Wert der resultMessage-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link ResultMessage }
     *
     */
    public void setResultMessage(ResultMessage value) {
        this.resultMessage = value;
    }

}
