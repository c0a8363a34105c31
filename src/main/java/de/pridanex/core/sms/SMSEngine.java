/*
 * Contract of the engine that sends SMS: one call per single recipient, or one call for a batch of
 * receivers, each with a scheduled send time.
 */
package de.pridanex.core.sms;

import de.pridanex.core.engine.ServerEngine;

public interface SMSEngine extends ServerEngine {
    
    /**
     * Versendet eine SMS.
     * 
     * @param sendTime
     *            Wann diese SMS versendet werden soll, millisekunden
     *            seit 01.01.1970
     * @throws SMSException
     */
    public abstract SendSMSResponse sendSMS(int firmenNr, String modul,
            String client, String clientIdent, String userName,
            String smsSubject, int kdnr, boolean isCustomer, String number,
            String smsContent, MessageType messageType, long sendTime,
            boolean disableTracking) throws SMSException;
    
    /**
     * Batch variant: the same sender details and send time apply to every receiver in deps; its
     * response type differs from the single send.
     */
    public SendMassSMSResponse sendMassSMS(int firmenNr, String modul,
            String nodeName, String hostAddress, String userName,
            String smsSubject, MessageType messageType, MassSMSReceiver[] deps,
            long sendTime, boolean disableTracking) throws SMSException;
}
