/*
 * Serializes all COBOL program calls onto one daemon worker thread that uses the runtime. Callers
 * wrap a program and its parameters in a task, enqueue it and wait on it. The worker takes tasks
 * in order, runs them and hands the return string or exception back to the waiting caller. Tasks
 * whose wait timed out or was interrupted are recorded in failedTasks, so the worker drops their
 * late results. initEngine reads the timeout settings and startEngine creates the runtime and
 * worker, which execute requires to be running; shutdownEngine queues an end marker and releases
 * the runtime once the worker has ended.
 */
package de.pridanex.core.dms.cobol;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolRuntimeTimoutException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.core.ServerContext;
import de.pridanex.core.dms.DMSEngine;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.statics.Environment;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Führt die Cobol-Aufrufe nacheinander in einem Arbeits-Thread aus (die Laufzeit ist nicht
 * threadfähig). Der Aufrufer wartet auf seinen Task; ist das Ausführungs-Timeout aktiv
 * (cobol.execution.timeout.enabled), endet das Warten spätestens nach max(timeout,
 * cobol.execution.timeout.minimum) ms mit einer {@link CobolRuntimeTimoutException}.
 */
public class DefaultCobolEngine extends AbstractServerEngine implements CobolEngine {

	private static Logger logger = Logger.getLogger(DefaultCobolEngine.class);

	/**
	 * Dispatcher des DMS für generische Anfragen: Anfrage-JSON rein, Antwort-JSON raus.
	 */
	static final String GENERIC_REQUEST_PROGRAM = "GenericRequest.cob";

	/**
	 * Size of both the request and the response buffer of generic requests.
	 */
	static final int GENERIC_BUFFER_SIZE = 100000;

	private final ServerContext serverContext;

	private final CobolProxy cobolProxy;

	/**
	 * Unbounded first-in-first-out queue of pending tasks, taken by the worker.
	 */
	private final BlockingQueue<CobolTask> queue = new LinkedBlockingQueue<CobolTask>();

	/**
	 * Synchronized because task timers, interrupted callers and the worker reach it from different
	 * threads.
	 */
	private final Set<CobolTask> failedTasks = Collections.synchronizedSet(new HashSet<CobolTask>());

	/**
	 * Created lazily by getRuntime and null outside an ACU environment.
	 */
	private InternalCobolRuntime runtime;

	/**
	 * Set by startEngine and cleared by shutdownEngine.
	 */
	private Thread worker;

	/**
	 * Stays true until initEngine reads the server property.
	 */
	private boolean timeoutEnabled = true;

	/**
	 * Lower bound in ms for each wait while timeouts are enabled, including calls made with
	 * timeout 0.
	 */
	private long timeoutMinimum;

	public DefaultCobolEngine(ServerContext serverContext) {
		this.serverContext = serverContext;
		// The proxy gets this engine, so its calls go through the same queue.
		this.cobolProxy = new CobolProxy(this, serverContext);
	}

	@Override
	public String getEngineName() {
		return "CobolEngine";
	}

	@Override
	public String getEngineDescription() {
		return "Führt die Cobol-Programme des DMS aus";
	}

	/**
	 * Die Laufzeit wird beim ersten Zugriff angelegt: eine lokale ACUCobol-Runtime, wenn das DMS
	 * eine ACU-Umgebung ist, sonst keine.
	 */
	@Override
	public synchronized InternalCobolRuntime getRuntime() {
		// Synchronized so that concurrent first calls create one runtime. Without a DMS engine or
		// an ACU environment it returns null, and the next call checks again.
		DMSEngine dmsEngine = serverContext.getDmsEngine();
		if (runtime == null && dmsEngine != null && dmsEngine.isACUEnvironment()) {
			runtime = new LocalACUCobolRuntime(dmsEngine.getDmsBasePath());
		}
		return runtime;
	}

	@Override
	public CobolProxy getCobolProxy() {
		return cobolProxy;
	}

	@Override
	public void initEngine() throws EngineException, StateException {
		setEngineState(EngineState.INITIALIZING);
		timeoutEnabled = serverContext.getServerProperties().getBoolean(Environment.COBOL_EXECUTION_TIMEOUT_ENABLED);
		timeoutMinimum = serverContext.getServerProperties().getLong(Environment.COBOL_EXECUTION_TIMEOUT_MINIMUM);
		setEngineState(EngineState.INITIALIZED);
	}

	@Override
	public void startEngine() throws EngineException, StateException {
		setEngineState(EngineState.STARTING);
		// A missing runtime or one that does not come up sets FAILED instead of throwing.
		InternalCobolRuntime runtime = getRuntime();
		if (runtime == null) {
			logger.error("Für diese DMS-Umgebung steht keine Cobol-Laufzeit zur Verfügung");
			setEngineState(EngineState.FAILED);
			return;
		}
		runtime.start();
		if (!runtime.isRunning()) {
			setEngineState(EngineState.FAILED);
			return;
		}
		worker = new Thread(this::work, "CobolEngine");
		// Daemon, so a worker stuck in a program does not keep the VM alive.
		worker.setDaemon(true);
		worker.start();
		setEngineState(EngineState.STARTED);
	}

	@Override
	public void shutdownEngine() throws StateException {
		setEngineState(EngineState.STOPPING);
		boolean workerEnded = true;
		if (worker != null) {
			// The end marker queues behind pending tasks, so those run before the worker returns.
			queue.add(CobolTask.EndOfStream);
			try {
				// Waits at most 10 s; an interrupt is re-flagged and shutdown continues.
				worker.join(10000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			workerEnded = !worker.isAlive();
			worker = null;
		}
		// A worker still inside a program keeps the runtime; as a daemon thread it ends with the VM.
		if (runtime != null && workerEnded) {
			runtime.shutdown();
			runtime.unloadCVM();
		}
		setEngineState(EngineState.STOPPED);
	}

	@Override
	public boolean isRunning() {
		// All three must hold, and execute rejects calls otherwise.
		return isStarted() && runtime != null && runtime.isRunning();
	}

	private void work() {
		while (true) {
			CobolTask task;
			try {
				// Blocks until a task arrives, and an interrupt ends the worker.
				task = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			if (task == CobolTask.EndOfStream) {
				return;
			}
			CobolProgramExecutionTask execution = (CobolProgramExecutionTask) task;
			// Signals that execution begins; per execute, this is where the task's timer is armed.
			task.startExecuting();
			String returnString = null;
			Exception exception = null;
			try {
				// Any exception is caught and handed to the caller, so one failing program does
				// not end the worker.
				returnString = runtime.callProgram(task.getProgram(), task.getLinkageSignature(), execution.getParams(),
						task.getCharset(), task.isAutoCancel());
			} catch (Exception e) {
				exception = e;
			}
			// remove both tests and clears the mark, so a timed-out task's result is logged and
			// dropped and the set does not keep it.
			if (failedTasks.remove(task)) {
				logger.warn("Das Ergebnis des abgebrochenen Aufrufs wird verworfen: " + task);
				continue;
			}
			// Result and exception are set before notifying, so the woken caller reads both.
			task.setReturnString(returnString);
			task.setException(exception);
			task.notifyWaitingThread();
		}
	}

	/**
	 * Vom Timer eines Tasks gerufen, dessen Timeout abgelaufen ist. Der Aufrufer erhält die
	 * Timeout-Exception; ein späteres Ergebnis des Programms wird verworfen.
	 */
	void markFailed(CobolTask task) {
		failedTasks.add(task);
		logger.error("Timeout nach " + task.getTimeout() + " ms: " + task);
	}

	@Override
	public String callProgram(String program, Object... params) throws CobolRuntimeException {
		return execute(program, params, 0);
	}

	@Override
	public String callProgram(String program, CobolParameter params) throws CobolRuntimeException {
		return execute(program, params.getParameter(), 0);
	}

	@Override
	public String callProgram(String program, CobolParameter params, long timeout) throws CobolRuntimeTimoutException, CobolRuntimeException {
		return execute(program, params.getParameter(), timeout);
	}

	private String execute(String program, Object[] params, long timeout) throws CobolRuntimeException {
		if (!isRunning()) {
			// Code -1 marks a call rejected before queueing.
			throw new CobolRuntimeException(-1, "Die Cobol-Engine ist nicht gestartet. Aufruf von " + program + " nicht möglich");
		}
		// Each call uses the runtime's default charset and passes true for auto-cancel.
		CobolProgramExecutionTask task = new CobolProgramExecutionTask(this, program, params, LocalACUCobolRuntime.DEFAULT_CHARSET, true);
		// The task's lock is held from enqueueing until wait() in waitForExecution, so the worker's
		// startExecuting() sees the timeout and arms the timer.
		synchronized (task) {
			queue.add(task);
			try {
				// With timeouts enabled the wait is max(timeout, timeoutMinimum), e.g. timeout 0
				// with a minimum of 60000 waits 60000 ms; disabled, 0 is passed.
				task.waitForExecution(timeoutEnabled ? Math.max(timeout, timeoutMinimum) : 0);
			} catch (InterruptedException e) {
				// Marking the task lets the worker discard its result later; the interrupt flag is
				// restored before throwing.
				failedTasks.add(task);
				Thread.currentThread().interrupt();
				throw new CobolRuntimeException("Das Warten auf " + program + " wurde unterbrochen", e);
			}
		}
		Exception exception = task.getException();
		// A CobolRuntimeException from the program is rethrown unchanged, and others are wrapped
		// with the program name.
		if (exception instanceof CobolRuntimeException) {
			throw (CobolRuntimeException) exception;
		} else if (exception != null) {
			throw new CobolRuntimeException("Fehler bei der Ausführung von " + program + ": " + exception.getLocalizedMessage(), exception);
		}
		return task.getReturnString();
	}

	@Override
	public GenericResponse genericRequest(GenericRequest request) throws CobolRuntimeException, GenericException {
		// The request becomes one JSON object with target, method and params.
		JSONObject call = new JSONObject().put("target", request.getTarget()).put("method", request.getMethod()).put("params",
				request.getParams());
		CobolString response = new CobolString(GENERIC_BUFFER_SIZE);
		// Runs through callProgram, so it is queued and time-limited like any other call. The
		// returned status is not used, and the answer is judged by the response JSON.
		callProgram(GENERIC_REQUEST_PROGRAM, new CobolString(GENERIC_BUFFER_SIZE, call.toString()), response);
		try {
			JSONObject json = new JSONObject(response.toString().trim());
			// An exception key in the answer becomes a GenericException with its text.
			if (json.has("exception")) {
				throw new GenericException(json.getString("exception"));
			}
			return new GenericResponse(json);
		} catch (JSONException e) {
			// Unparseable JSON, or a non-string exception value, becomes a GenericException naming
			// target and method.
			throw new GenericException("Ungültige Antwort des DMS auf " + request.getTarget() + "/" + request.getMethod(), e);
		}
	}
}
