package de.pridanex.api.spool;

/**
 * Abstand der Neuversuche eines Spoolers nach einem Fehler, in Minuten
 */
public enum RetryTriggerIntervall {
	trigger_5,
	trigger_10,
	trigger_15,
	trigger_30,
	trigger_60
}
