/*
 * Keeps one spooler per name in a map guarded by locking on the map itself, creating each on first
 * request under baseDir. Work handed to executeTask runs on a shared pool of daemon threads. After
 * startEngine, a timer calls checkExecution on every registered spooler once a minute.
 * shutdownEngine stops that timer and then closes the pool.
 */
package de.pridanex.core.spool;

import de.pridanex.api.spool.Spooler;
import de.pridanex.api.spool.SpoolerEngine;
import de.pridanex.api.spool.SpoolerException;
import de.pridanex.api.spool.SpoolerProcessor;
import de.pridanex.core.ServerContext;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Verwaltet die Spooler unter baseDir (je Spooler ein Unterverzeichnis mit seinem Namen), führt ihre
 * Verarbeitung in eigenen Threads aus und stößt sie jede Minute an, damit fällige Neuversuche laufen.
 */
public class SpoolerEngineImpl extends AbstractServerEngine implements SpoolerEngine {

	private static final Logger logger = Logger.getLogger(SpoolerEngineImpl.class);

	private final File baseDir;
	/**
	 * Keyed by spooler name; every read and write happens inside synchronized (spoolers).
	 */
	private final Map<String, SpoolerImpl> spoolers = new HashMap<>();
	/**
	 * The cached pool adds threads on demand and reuses idle ones; daemon threads do not keep the
	 * JVM alive.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "Spooler");
		thread.setDaemon(true);
		return thread;
	});
	/**
	 * Null until startEngine runs, which is why shutdownEngine checks it before stopping it.
	 */
	private ScheduledExecutorService retryTimer;

	public SpoolerEngineImpl(ServerContext serverContext, File baseDir) {
		this.baseDir = baseDir;
	}

	@Override
	public String getEngineName() {
		return "SpoolerEngine";
	}

	@Override
	public String getEngineDescription() {
		return "Diese Engine verwaltet die persistenten Warteschlangen (Spooler) der Services";
	}

	@Override
	public void startEngine() throws EngineException, StateException {
		setEngineState(EngineState.STARTING);
		retryTimer = Executors.newSingleThreadScheduledExecutor(runnable -> {
			Thread thread = new Thread(runnable, "SpoolerRetry");
			thread.setDaemon(true);
			return thread;
		});
		// The first check runs one minute after start, and each later one runs one minute after
		// the previous check ends.
		retryTimer.scheduleWithFixedDelay(this::checkSpoolers, 1, 1, TimeUnit.MINUTES);
		setEngineState(EngineState.STARTED);
	}

	@Override
	public void shutdownEngine() throws StateException {
		setEngineState(EngineState.STOPPING);
		if (retryTimer != null)
			retryTimer.shutdownNow();
		// shutdown, unlike shutdownNow, lets tasks that are already running finish.
		executor.shutdown();
		setEngineState(EngineState.STOPPED);
	}

	private void checkSpoolers() {
		List<SpoolerImpl> current;
		synchronized (spoolers) {
			// The snapshot lets checkExecution run outside the lock, so createSpooler is not
			// blocked while spoolers are being checked.
			current = new ArrayList<>(spoolers.values());
		}
		for (SpoolerImpl spooler : current) {
			try {
				spooler.checkExecution();
			} catch (RuntimeException e) {
				logger.error("Fehler beim Anstoßen eines Spoolers: " + e.getLocalizedMessage(), e);
			}
		}
	}

	@Override
	public Spooler createSpooler(String name) throws SpoolerException {
		return createSpooler(name, null);
	}

	/**
	 * Ein Name liefert immer denselben Spooler, auch bei wiederholtem Aufruf.
	 */
	@Override
	public Spooler createSpooler(String name, SpoolerProcessor processor) throws SpoolerException {
		SpoolerImpl spooler;
		synchronized (spoolers) {
			spooler = spoolers.get(name);
			// The lookup and the insert share one lock, so two concurrent calls with the same name
			// get the same instance.
			if (spooler == null) {
				File spoolerPath = new File(baseDir, name);
				spoolerPath.mkdirs();
				spooler = new SpoolerImpl(this, spoolerPath, name);
				spoolers.put(name, spooler);
			}
		}

		// The processor is set outside the lock, and a later non-null processor replaces the
		// earlier one.
		if (processor != null)
			spooler.setSpoolerProcessor(processor);

		return spooler;
	}

	void executeTask(Runnable task) {
		executor.execute(task);
	}
}
