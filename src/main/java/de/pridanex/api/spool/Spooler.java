package de.pridanex.api.spool;

import de.pridanex.api.utils.Time;

/**
 * Persistente Warteschlange (FIFO), deren Einträge ein {@link SpoolerProcessor} abarbeitet
 */
public interface Spooler {

	public void setRetryTriggerIntervall(RetryTriggerIntervall intervall);

	/**
	 * Verarbeitet nur zwischen from (einschließlich) und to
	 */
	public void processingTime(Time from, Time to);

	/**
	 * Reiht ein (serialisierbares) Objekt ein
	 */
	public void enqueue(Object o) throws SpoolerException;

	public int size();

	/**
	 * Setzt den Processor und startet den Spooler
	 */
	public void setSpoolerProcessor(SpoolerProcessor processor);

	/**
	 * Setzt den Processor, ohne den Spooler zu starten
	 */
	public void setProcessor(SpoolerProcessor processor);

	public void stop();

	public void start();

	public void start(boolean executeQueuedItems);

	public MetaData getMetaData();
}
