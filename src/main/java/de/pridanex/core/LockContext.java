package de.pridanex.core;

import de.pridanex.api.ShutdownException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

/**
 * Process-wide gate: any number of shared locks may be held at once; the shutdown lock waits until
 * none are held and from then on refuses every shared lock.
 */
public class LockContext
{

	static final Logger logger = Logger.getLogger(LockContext.class);
	private static final LockContext instance = new LockContext();
	
	private boolean shutdown;

	/**
	 * Hole einen weichen RW Lock der es erlaubt, dass mehere Threads gleichzeitig den Lock haben.
	 * Sobald die Anwendung runtergefahren werden soll, kann nicht auf einen ShutdownLock zugegriffen
	 * werden, bis alle nicht-ShutownLocks aufgehoben wurden.
	 */
	public static Lock getSharedLock()
	{
		return instance._getSharedLock();
	}

	/**
	 * Hole die Shutdown Lock. Sobald sie geholt wurde, kann kein nicht-ShutdownLock mehr geholt werden.
	 */
	public static Lock getShutdownLock() {
		return instance._getExclusiveLock();
	}

	// Attrbite für read Locks
	private int readLocks = 0;
	private Object lockObject = new Object();
	
	private LockContext() {		// Verhindert Instanzierung über Standard-Konstruktor
		
	}
	
	private Lock _getSharedLock() {
		// Each call returns a new object, but all share the counter of the single instance, so
		// lock and unlock may come from different objects.
		return new ReadLock();
	}

	private Lock _getExclusiveLock() {
		return new ShutdownLock();
	}
	
	class ReadLock implements Lock {

		@Override
		public void lock() {
			LockContext.logger.trace("Aquire read Lock");
			synchronized (lockObject) {
				// Checked under lockObject so no shared lock can slip in between the shutdown wait
				// and the flag being set.
				if (LockContext.this.shutdown)
				{
					LockContext.logger.trace("System is shutting down. Unlocking and throwing Exception");
					throw new ShutdownException("System is shutting down");
				}
				LockContext.this.readLocks++;
				LockContext.logger.trace("read Lock aquired");
			}
		}

		@Override
		public void lockInterruptibly() throws InterruptedException
		{
			throw new RuntimeException ("Not implemented");			
		}

		@Override
		public boolean tryLock()	
		{
			throw new RuntimeException ("Not implemented");
		}

		@Override
		public boolean tryLock(long time, TimeUnit unit)
				throws InterruptedException	{
			throw new RuntimeException ("Not implemented");
		}

		@Override
		public void unlock()
		{
			LockContext.logger.trace("unlocking read Lock");
			synchronized (lockObject) {
				LockContext.this.readLocks--;
				// Only ShutdownLock waits on lockObject, and it checks the count again in its
				// loop.
				if (LockContext.this.readLocks == 0)
					LockContext.this.lockObject.notify();
			}
		}

		@Override
		public Condition newCondition()
		{
			throw new RuntimeException ("Not implemented");
		}
		
	}
	
	class ShutdownLock implements Lock {

		@Override
		public void lock() {
			LockContext.logger.trace("Aquire shutdown Lock");
			synchronized (lockObject) {
				boolean interrupted = false;
				// The loop guards against spurious wakeups. An interrupt is remembered, waiting
				// goes on, and the interrupt status is restored once shutdown is set.
				while (LockContext.this.readLocks > 0) {
					try	{
						lockObject.wait();
					} catch (InterruptedException e) {
						interrupted = true;
					}
				}
				LockContext.this.shutdown = true;
				if (interrupted)
					Thread.currentThread().interrupt();
				LockContext.logger.trace("shutdown Lock aquired");
			}
		}

		@Override
		public void lockInterruptibly()
				throws InterruptedException {
			throw new RuntimeException ("Not implemented");
		}

		@Override
		public boolean tryLock() {
			throw new RuntimeException ("Not implemented");
		}

		@Override
		public boolean tryLock(long time, TimeUnit unit)
				throws InterruptedException{
			throw new RuntimeException ("Not implemented");
		}

		@Override
		public void unlock() {
		}

		@Override
		public Condition newCondition() {
			throw new RuntimeException ("Not implemented");
		}
	
	}

}
