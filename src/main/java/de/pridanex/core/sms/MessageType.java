package de.pridanex.core.sms;

/**
 * Art der SMS; der SMS-Server erhält sie als Zahl (normal = 1, dateReminder = 2, birthdayGreetings = 3).
 */
public enum MessageType {
	normal, dateReminder, birthdayGreetings
}
