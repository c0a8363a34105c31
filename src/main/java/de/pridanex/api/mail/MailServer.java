/*
 * Declares the mail contract: a plain send with sender and recipient strings, a full send with
 * address arrays, priority and attachments, and system notifications addressed to a
 * SpecialRecipient instead of an address. The sendNotification overloads optionally add an
 * employee and company number, a Throwable and attachments; none of them declares a checked
 * exception, whereas both send methods throw MessagingException.
 */
package de.pridanex.api.mail;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

/**
 * Versand von Mails und Systemnachrichten
 */
public interface MailServer {

	/**
	 * Severity of a notification, declared from Information up to Fatal.
	 */
	public enum NotificationType {
		Information,
		Warning,
		Error,
		Fatal
	}

	/**
	 * Priority of a mail, declared from VeryLow up to VeryHigh, so ordinal order follows urgency.
	 */
	public enum MailPriority {
		VeryLow,
		Low,
		Normal,
		High,
		VeryHigh
	}

	/**
	 * @return maximale Größe einer Mail in Bytes
	 */
	public long getMessageSizeLimit();

	public void send(String from, String to, String subject, String message) throws MessagingException;

	public void send(InternetAddress from, InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, String subject, String content, MailPriority priority,
			Attachment... attachments) throws MessagingException;

	public void sendNotification(NotificationType notificationType, SpecialRecipient recipient, String subsystemName, String subject, String message);

	public void sendNotification(NotificationType notificationType, SpecialRecipient recipient, int employeeId, int companyNumber, String subsystemName, String subject, String message);

	public void sendNotification(NotificationType notificationType, SpecialRecipient recipient, String subsystemName, String subject, String message, Throwable t);

	public void sendNotification(NotificationType notificationType, SpecialRecipient recipient, int employeeId, int companyNumber, String subsystemName, String subject, String message, Throwable t);

	public void sendNotification(NotificationType notificationType, SpecialRecipient recipient, String subsystemName, String subject, String message, Throwable t, Attachment... attachments);

	public void sendNotification(NotificationType notificationType, SpecialRecipient recipient, int employeeId, int companyNumber, String subsystemName, String subject, String message, Throwable t, Attachment... attachments);
}
