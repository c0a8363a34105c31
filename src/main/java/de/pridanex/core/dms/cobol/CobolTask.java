package de.pridanex.core.dms.cobol;

import de.pridanex.api.cobol.CobolRuntimeTimoutException;
import de.pridanex.core.utils.Utils;

import java.util.TimerTask;

/**
 * Eine Aufgabe bei der Ausführung(-saufruf) eines Cobol-Programms.
 */
public abstract class CobolTask {

    /**
     * Marker für das Ende der Aufgaben beim Beenden des Cobolbridge-Cores
     */
    public static final CobolTask EndOfStream = new EOS();

    /**
     * End-Of-Stream marker Klasse
     */
    static class EOS extends CobolTask {
        /**
         * Used only for the EndOfStream marker. All fields keep their defaults, so program, engine
         * and charset are null.
         */
        public EOS() {
            super();
        }
    }

    private Exception exception;

    private DefaultCobolEngine defaultCobolEngine;

    private String program;

    private String linkageSignature;

    private String charset;

    private String returnString;

    private boolean autoCancel = true;

    /**
     * Set when the object is created, not when execution starts.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Zero means no queue timeout. Only waitForExecution() sets it.
     */
    private long timeout = 0;

    private TimerTask task;

    /**
     * Set to false once, in notifyWaitingThread(). After that, waitForExecution() returns at once.
     */
    private boolean wait = true;

    private CobolTask() {}

    public CobolTask(DefaultCobolEngine defaultCobolEngine, String program, String linkageSignature, String charset,
            boolean autoCancel) {
        this.defaultCobolEngine = defaultCobolEngine;
        this.program = program;
        this.linkageSignature = linkageSignature;
        this.charset = charset;
        this.autoCancel = autoCancel;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Liefert die Startzeit der Aufgabe. Dies ist der Zeitpunkt, zu dem der Task erzeugt wurde.
     *
     * @return Startzeit der Aufgabe
     */
    public long getStartTime() {
        return startTime;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getReturnString() {
        return returnString;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public void setReturnString(String rv) {
        returnString = rv;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getProgram() {
        return program;
    }

    public String getLinkageSignature() {
        return linkageSignature;
    }

    /**
     * Meldet den CobolTask als abgearbeitet. Hiermit wird es möglich, bei
     * {@link #waitForExecution(long)} auf ein Beenden der Cobol-Ausführung zu warten.
     */
    public final synchronized void notifyWaitingThread() {
        // Cancelling a timer that has not fired yet keeps a timeout from marking an already
        // finished task as failed.
        if (task != null)
            task.cancel();

        wait = false;
        notifyAll();
    }

    /**
     * Startet einen Timer-Task, der nach der in {@link #timeout} definierten Zeit den Task als
     * fehlgeschlagen markiert, eine Timeout-Exception setzt und wartende Threads über
     * {@link #notifyWaitingThread()} benachrichtigt.
     */
    public synchronized void startExecuting() {
        // Does nothing unless waitForExecution() has already stored a positive timeout, so the
        // order of the two calls matters.
        if (timeout > 0) {
            // Timer-Task starten, für das QUEUE-Timeout
            this.task = new TimerTask() {

                @Override
                public void run() {
                    // Order: set the exception, mark the task failed in the engine, then wake
                    // waiters. A woken thread therefore sees the timeout exception.
                    exception = new CobolRuntimeTimoutException(0xf010, "Timeout");
                    defaultCobolEngine.markFailed(CobolTask.this);
                    notifyWaitingThread();
                }
            };
            // The delay is in milliseconds.
            Utils.getGlobalTimer().schedule(task, timeout);
        }
    }

    /**
     * Wartet, bis der Task abgearbeitet wurde. Der übergebene Timeout wird für
     * {@link #startExecuting()} gespeichert.
     */
    public final synchronized void waitForExecution(long timeout) throws InterruptedException {
        // A task that finished before anyone waited never stores the timeout, so no timer is
        // started later.
        if (!wait) {
            return;
        }

        this.timeout = timeout;
        // The loop guards against spurious wakeups. wait() releases the monitor, so
        // notifyWaitingThread() can enter.
        while (wait) {
            wait();
        }
    }

}
