/*
 * Combines the mail server API with the server engine contract and adds a queue-size query.
 */
package de.pridanex.core.mail;

import de.pridanex.api.mail.MailServer;
import de.pridanex.core.engine.ServerEngine;

public interface MailEngine extends MailServer, ServerEngine {
	
	public int getMailQueueSize();
}
