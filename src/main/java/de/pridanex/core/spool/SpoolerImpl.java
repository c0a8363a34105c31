/*
 * Keeps a disk-backed FIFO queue of serializable items in one spool directory and hands them to a
 * SpoolerProcessor on a task submitted to the SpoolerEngineImpl. The constructor restores metadata
 * and pending entities, and enqueue persists each item before calling checkExecution. That check
 * starts a run only when the spooler is running, items wait, no run is active, any retry delay has
 * passed and the time lies inside the optional window. A run drains the queue, and a failure ends
 * it and schedules a retry; entitiesLock guards the queue and the flags.
 */
package de.pridanex.core.spool;

import de.pridanex.api.spool.MetaData;
import de.pridanex.api.spool.ProcessingException;
import de.pridanex.api.spool.RetryTriggerIntervall;
import de.pridanex.api.spool.Spooler;
import de.pridanex.api.spool.SpoolerException;
import de.pridanex.api.spool.SpoolerProcessor;
import de.pridanex.api.utils.Time;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.log4j.Logger;

public class SpoolerImpl implements Spooler {
	private static final Logger logger = Logger.getLogger(SpoolerImpl.class);

	private SpoolerEngineImpl spoolerEngine;

	private File spoolerPath;

	private String spoolerName;

	private MetaDataImpl metaData;

	private RetryTriggerIntervall retryTriggerIntervall = RetryTriggerIntervall.trigger_60;

	private Time fromTime;

	private Time toTime;

	/**
	 * Epoch millis before which no run may start after a failure; 0 means no delay is pending.
	 */
	private long nextExecution = 0;

	private SpoolerProcessor processor;

	private Queue<PersistentSpoolerEntity> entities;
	private Object entitiesLock = new Object();

	/**
	 * Set when a run is requested and cleared when the queue empties or processing fails, so
	 * checkExecution never submits a second concurrent run.
	 */
	private boolean working = false;

	private boolean running = false;

	/**
	 * Rejects a missing directory, loads or creates its metadata, then restores the persisted
	 * entities so items queued before a restart are processed again.
	 */
	public SpoolerImpl(SpoolerEngineImpl spoolerEngine, File spoolerPath, String spoolerName) throws SpoolerException {
		this.spoolerEngine = spoolerEngine;
		this.spoolerName = spoolerName;
		this.spoolerPath = spoolerPath;

		if (!spoolerPath.exists())
			throw new SpoolerException("Das angegebene Verzeichnis existiert nicht: " + spoolerPath.getAbsolutePath());

		try {
			metaData = MetaDataImpl.loadMetaData(spoolerPath);
			if (metaData == null) {
				logger.debug("Es werden neue MetaDaten für den Spooler " + spoolerName + " erzeugt");
				metaData = MetaDataImpl.createNewMetaData(spoolerPath, spoolerName);
			}

			if (!metaData.getSpoolerName().equalsIgnoreCase(spoolerName)) {
				logger.error("Der Spooler " + spoolerName + " hat eine Meta-Information die nicht zu ihm passt!");
				throw new SpoolerException("Falsche Meta-Information! Die geladene ID passt nicht zu diesem Spooler.");
			}

			entities = new LinkedList<PersistentSpoolerEntity>(PersistentSpoolerEntity.RestoreEntities(spoolerPath));
		} catch (ClassNotFoundException e) {
			throw new SpoolerException(e);
		} catch (IOException e) {
			throw new SpoolerException(e);
		}

		setRetryTriggerIntervall(RetryTriggerIntervall.trigger_60);
	}

	@Override
	public void setRetryTriggerIntervall(RetryTriggerIntervall intervall) {
		if (intervall == null)
			return;

		this.retryTriggerIntervall = intervall;
	}

	@Override
	public void processingTime(Time from, Time to) {
		if (from == null)
			throw new IllegalArgumentException("Anfangszeitpunkt wurde nicht angegeben");
		if (to == null)
			throw new IllegalArgumentException("Endzeitpunkt wurde nicht angegeben");

		this.fromTime = from;
		this.toTime = to;
	}

	@Override
	public void enqueue(Object o) throws SpoolerException {

		try {
			synchronized (entitiesLock) {
				// createEntity writes the entity before it is offered, so an IOException leaves
				// the queue unchanged.
				entities.offer(createEntity(o));
				checkExecution();
			}
		} catch (IOException e) {
			throw new SpoolerException(e);
		}
	}

	@Override
	public int size() {
		synchronized (entitiesLock) {
			return entities.size();
		}
	}

	private PersistentSpoolerEntity createEntity(Object o) throws IOException {

		// Im Augenblick muss es Serializable sein
		if (!(o instanceof Serializable))
			throw new IllegalArgumentException("Derzeit werden nur Serialisierbare Objekte zugelassen");

		long nextId = metaData.requestNextId();

		return PersistentSpoolerEntity.CreateEntity(spoolerPath, nextId, o);
	}

	/**
	 * Unlike setProcessor, this also marks the spooler running and tries at once to process queued
	 * items.
	 */
	@Override
	public void setSpoolerProcessor(SpoolerProcessor processor) {
		synchronized (entitiesLock) {
			this.processor = processor;
			this.running = true;

			checkExecution();
		}
	}

	@Override
	public void setProcessor(SpoolerProcessor processor) {
		synchronized (entitiesLock) {
			this.processor = processor;
		}
	}

	@Override
	public void stop() {
		synchronized (entitiesLock) {
			this.running = false;
		}
	}

	/**
	 * Only marks the spooler running; queued items wait until a later call reaches checkExecution.
	 */
	@Override
	public synchronized void start() {
		synchronized (entitiesLock) {
			if (processor == null)
				throw new RuntimeException("Kann den Spooler ohne einen Processor nicht starten");

			this.running = true;
		}
	}

	@Override
	public void start(boolean executeQueuedItems) {
		synchronized (entitiesLock) {
			if (processor == null)
				throw new RuntimeException("Kann den Spooler ohne einen Processor nicht starten");

			this.running = true;

			if (executeQueuedItems)
				checkExecution();
		}
	}

	public boolean isRunning() {
		synchronized (entitiesLock) {
			return this.running;
		}
	}

	protected void checkExecution() {
		synchronized (entitiesLock) {
			// Wenn der Spooler nicht läuft, warten
			if (!running)
				return;

			// Wenn keine Elemente in der Warteschlange sind, warten
			if (entities.size() == 0)
				return;

			// Wenn schon ausgeführt wird, warten
			if (working)
				return;

			if (nextExecution != 0) {
				if (System.currentTimeMillis() < nextExecution)
					// Zeitpunkt für den Neuversuch noch nicht erreicht
					return;

				// Zeitpunkt erreicht, zurücksetzen
				nextExecution = 0;
			}

			// processingTime always sets both bounds, so toTime is non-null here; a window of
			// 08:00 to 18:00 allows 17:59 but not 18:00.
			if (fromTime != null) {

				// Wir haben eine Zeitvorgabe
				Time now = Time.parseTime(new Date());

				if (now.compareTo(fromTime) < 0)
					return;

				if (now.compareTo(toTime) >= 0)
					return;
			}

			// Ausführung anfordern
			this.working = true;

			// working is set under the same lock, so a concurrent enqueue sees an active run and
			// submits no second task.
			spoolerEngine.executeTask(new Runnable() {

				@Override
				public void run() {
					execute();
				}
			});
		}
	}

	/**
	 * process runs outside entitiesLock, so enqueue can add items meanwhile, and the loop picks
	 * them up through peek.
	 */
	private synchronized void execute() {

		PersistentSpoolerEntity entity = null;

		try {
			processor.startProcess();

			synchronized (entitiesLock) {
				entity = entities.peek();
			}

			do {

				processor.process(entity);

				// An entity is deleted and polled only after process returns, so a failing one
				// stays at the head; working clears in the same locked step that sees the queue
				// empty.
				synchronized (entitiesLock) {
					PersistentSpoolerEntity.DeleteEntity(entity);
					entities.poll();

					entity = entities.peek();

					if (entity == null)
						working = false;
				}

			} while (entity != null);

		} catch (Exception e) {

			logger.error("Fehler während der Verarbeitung: " + e.getLocalizedMessage(), e);

			synchronized (entitiesLock) {
				working = false;

				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				int time = 0;

				switch (retryTriggerIntervall) {

					case trigger_5:
						time = 5;
						break;
					case trigger_10:
						time = 10;
						break;
					case trigger_15:
						time = 15;
						break;
					case trigger_30:
						time = 30;
						break;

					case trigger_60:
					default:
						time = 60;
				}

				// Um ein halbes Intervall verschieben und auf das nächste Intervall runden
				cal.add(Calendar.MINUTE, time / 2);

				int mins = cal.get(Calendar.MINUTE);
				// Example with 60 at 10:07: adding 30 gives 10:37, and 37 + (60 - 37) = 60 rolls
				// the calendar to 11:00; with 15 at 10:08, 10:15 becomes 10:30, since an exact
				// multiple still moves one interval on.
				cal.set(Calendar.MINUTE, mins + (time - mins % time));

				logger.info("Setze Neuversuch auf: " + cal.getTime());

				nextExecution = cal.getTimeInMillis();

				// entity is still null if startProcess failed; otherwise the failing entity
				// records the error, and a failure to save it is only logged.
				if (entity != null)
					try {
						if (e instanceof ProcessingException)
							entity.updateLastTry((ProcessingException) e);
						else
							entity.updateLastTry(new ProcessingException(e));
					} catch (IOException e1) {
						logger.error("Konnte die Fehlerinformationen in der Entität nicht aktualisieren: "
								+ e1.getLocalizedMessage(), e1);
					}
			}
		} finally {
			// Also runs when startProcess itself throws.
			processor.finishProcess();
		}

	}

	@Override
	public MetaData getMetaData() {
		return this.metaData;
	}
}
