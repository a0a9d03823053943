/*
 * Brings one acknowledge handshake back to its idle state. The callable attaches a listener to the
 * entry's response reader, writes false to the acknowledge variable and then blocks until the
 * response reports false. The listener and the waiting callable share a lock, its condition and
 * the last reported value; the listener stores each new value and wakes the waiter. The listener
 * is detached again however the call ends. Every path of the callable returns null, and failures
 * are logged rather than passed on.
 */
package de.melvelor.connectivity.impl.write;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class AcknowledgeResetWorker extends AbstractWorker<Void> {
	private final AcknowledgeEntry acknowledgeEntry;
	private final String stringRepresentation;
	private final Lock lock;
	private final Condition acknowledgedCondition;
	private final AtomicBoolean acknowledgeResponse;
	private final AcknowledgeResponseListener acknowledgeResponseListener = new AcknowledgeResponseListener() {		
		@Override
		public void changed(final boolean newAcknowledgeResponse) {
			try {
				lock.lock();
				acknowledgeResponse.set(newAcknowledgeResponse);
				acknowledgedCondition.signalAll();
			} finally {
				lock.unlock();
			}
		}
	};
	private final Callable<Void> callable = new Callable<Void>() {
		@Override
		public Void call() {
			AcknowledgeResponseReader acknowledgeResponseReader = acknowledgeEntry.getAcknowledgeResponseReader();
			AcknowledgeWriter acknowledgeWriter = acknowledgeEntry.getAcknowledgedWriter();
			
			acknowledgeResponseReader.setAcknowledgeResponseListener(acknowledgeResponseListener);
			if(logger.isDebugEnabled()) {
				logger.debug(acknowledgeWriter + " reset start");
			}
			
			try {
				lock.lock();
				
				// The write happens while the lock is held, so a response that arrives meanwhile
				// waits in the listener. It is stored before the loop checks the value, and its
				// signal is not lost.
				acknowledgeWriter.reset();
				// The value starts as true (see the constructor), so only a reported false ends
				// the wait; await releases the lock so the listener can take it.
				while(acknowledgeResponse.get()) {
					acknowledgedCondition.await();
				}
				if(logger.isDebugEnabled()) {
					logger.debug(acknowledgeWriter + " acknowledge reset set to false");
				}
				
			} catch (InterruptedException exception) {
				logger.debug(acknowledgeWriter + " interrupted");
				return null;
			} catch (Throwable exception) {
				logger.error("Error during queue processing.", exception);
				return null;
			} finally {
				lock.unlock();
				// Detaching on every exit means later response changes no longer reach this
				// worker's lock.
				acknowledgeResponseReader.setAcknowledgeResponseListener(null);
			}
			return null;
		}
	};
	
	AcknowledgeResetWorker(AcknowledgeEntry acknowledgeEntry) {
		String className = this.getClass().getSimpleName();
		this.acknowledgeEntry = acknowledgeEntry;
		stringRepresentation = className + "-" + acknowledgeEntry.getAcknowledgeEntryNumber();
		lock = new ReentrantLock();
		acknowledgedCondition = lock.newCondition();
		acknowledgeResponse = new AtomicBoolean(true);
	}

	@Override
	Callable<Void> getCallable() {
		return callable;
	}
	
	@Override
	public String toString() {
		return stringRepresentation;
	}
}
