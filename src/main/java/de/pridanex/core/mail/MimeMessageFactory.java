package de.pridanex.core.mail;

import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Erzeugt leere oder aus einem Stream gelesene Mails
 */
public interface MimeMessageFactory {

	public MimeMessage createMimeMessage();

	public MimeMessage createMimeMessage(InputStream is) throws MessagingException;
}
