/*
 * Builds a small multipart MIME message that has no Session, registers a spool directory and a
 * message factory with SpooledMail.Factory, and passes the message to the shared SMTP server
 * object for sending. Failures are split by type. An SMTP-level rejection prints the failed
 * command and return code. A general send failure prints its invalid, valid-sent and valid-unsent
 * address lists. Any other MessagingException prints a stack trace. The class also implements the
 * JavaMail transport and connection listener interfaces, and each callback just prints the event
 * to standard output.
 */
package _test;

import com.sun.mail.smtp.SMTPSendFailedException;

import de.pridanex.core.mail.MimeMessageFactory;
import de.pridanex.core.mail.SMTPServer;
import de.pridanex.core.mail.SpooledMail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailTest implements TransportListener, ConnectionListener
{
    private Transport transport = null;

    private Session session = null;

    /**
     * Transport listener callback: prints a marker line and then the event; the not-delivered and
     * partially-delivered callbacks below follow the same pattern.
     */
    @Override
    public void messageDelivered(TransportEvent e)
    {
        System.out.println("messageDelivered");
        System.out.println(e);
    }

    @Override
    public void messageNotDelivered(TransportEvent e)
    {
        System.out.println("messageNotDelivered");
        System.out.println(e);
    }

    @Override
    public void messagePartiallyDelivered(TransportEvent e)
    {
        System.out.println("messagePartiallyDelivered");
        System.out.println(e);
    }

    /**
     * Connection listener callback: prints the label and the event on one line; disconnected and
     * closed do the same.
     */
    @Override
    public void opened(ConnectionEvent e)
    {
        System.out.println("opened " + e);
    }

    @Override
    public void disconnected(ConnectionEvent e)
    {
        System.out.println("disconnected " + e);
    }

    @Override
    public void closed(ConnectionEvent e)
    {
        System.out.println("closed " + e);
    }

    /**
     * MimeMessage accepts a null Session, so the message can be built and written without mail
     * configuration; it gets one TO recipient, a sender, a subject and a single text part wrapped
     * in a MimeMultipart.
     */
    private MimeMessage createDummyMessage() throws AddressException, MessagingException
    {
        MimeMessage msg = new MimeMessage((Session)null);
        msg.setRecipient(Message.RecipientType.TO, new InternetAddress("tester@mail.example"));
        msg.setFrom(new InternetAddress("tester@mail.example"));
        msg.setSubject("Testmail");

        MimeMultipart multi = new MimeMultipart();
        BodyPart textBodyPart = new MimeBodyPart();
        textBodyPart.setText("Das ist der Nachrichteninhalt");
        multi.addBodyPart(textBodyPart);

        msg.setContent(multi);
        // The sent date is the current time minus 10,000,000 ms, which is about 2 hours 47 minutes
        // earlier.
        msg.setSentDate(new Date(System.currentTimeMillis() - 10000000L));
        return msg;
    }

    /**
     * writeTo emits the full message, headers plus MIME body, into the file; FileOutputStream
     * truncates an existing file first.
     */
    private void saveMessage(Message message, File file) throws FileNotFoundException, IOException,
                    MessagingException
    {
        message.writeTo(new FileOutputStream(file));
    }

    /**
     * connect has to run before sendMessage; a MessagingException from either call propagates to
     * the caller, so the completion line prints only when both return normally.
     */
    public void sendMessage(MimeMessage message) throws MessagingException
    {
        SMTPServer.GetFernauSoftMailserver().connect();
        SMTPServer.GetFernauSoftMailserver().sendMessage(message);
        System.out.println("Senden abgeschlossen");
    }

    public static void main(String[] args) throws FileNotFoundException, IOException, ClassNotFoundException,
                    MessagingException
    {
        MailTest mailTest = new MailTest();
        // Setup runs before any message is built; the relative path "spool" resolves against the
        // working directory, and the factory creates Session-less messages, either empty or parsed
        // from a stream.
        SpooledMail.Factory.Setup(new File("spool"), new MimeMessageFactory()
        {

            @Override
            public MimeMessage createMimeMessage()
            {
                return new MimeMessage((Session)null);
            }

            @Override
            public MimeMessage createMimeMessage(InputStream is) throws MessagingException
            {
                return new MimeMessage((Session)null, is);
            }
        });

        MimeMessage msg = mailTest.createDummyMessage();
        try
        {
            mailTest.sendMessage(msg);
        } catch (MessagingException e)
        {
            // SMTPSendFailedException extends SendFailedException, so it must be tested first;
            // with the order reversed, the SMTP branch could never be reached.
            if (e instanceof SMTPSendFailedException)
            {
                SMTPSendFailedException smtpException = (SMTPSendFailedException)e;
                System.err.println(smtpException.getCommand());
                System.err.println(smtpException.getReturnCode());
            } else if (e instanceof SendFailedException)
            {
                SendFailedException e1 = (SendFailedException)e;
                e1.printStackTrace();
                System.out.println("Es folgenden die Ungültigen Adressen:");
                // Each address array may be null and is checked before the loop; a heading is
                // still printed even when its list is null, so it appears with no lines under it.
                if (e1.getInvalidAddresses() != null)
                {
                    for (Address adr : e1.getInvalidAddresses())
                    {
                        System.out.println("\t" + adr.toString());
                    }
                }
                System.out.println("Es folgenden die gültigen gesendeten Adressen:");
                if (e1.getValidSentAddresses() != null)
                {
                    for (Address adr : e1.getValidSentAddresses())
                    {
                        System.out.println("\t" + adr.toString());
                    }
                }
                System.out.println("Es folgenden die gültigen ungesendeten Adressen:");
                if (e1.getValidUnsentAddresses() != null)
                {
                    for (Address adr : e1.getValidUnsentAddresses())
                    {
                        System.out.println("\t" + adr.toString());
                    }
                }
            } else
            {
                e.printStackTrace();
            }
        }
    }


}
