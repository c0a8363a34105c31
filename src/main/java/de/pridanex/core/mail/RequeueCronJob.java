package de.pridanex.core.mail;

import de.pridanex.api.cron.StaticJob;
import de.pridanex.api.cron.StaticJobExecutionContext;

/**
 * Stellt zurückgestellte Mails, deren Wartezeit abgelaufen ist, wieder zum Versand ein
 */
class RequeueCronJob implements StaticJob {

	private final MailTransporter mailTransporter;

	RequeueCronJob(MailTransporter mailTransporter) {
		this.mailTransporter = mailTransporter;
	}

	@Override
	public void execute(StaticJobExecutionContext context) {
		mailTransporter.requeue();
	}
}
