/*
 * Performs the acknowledge step of a mass write. The callable attaches a listener to the entry's
 * response reader, sets the acknowledge variable true as part of the client's mass write and
 * blocks until the response reports true. The listener and the waiting callable share a lock, its
 * condition and the last reported value. The callable returns null on success or interruption and
 * the caught failure otherwise, so a submitter reads the outcome from the result. The listener is
 * detached however the call ends.
 */
package de.melvelor.connectivity.impl.write;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class AcknowledgeWorker extends AbstractWorker<Throwable> {
	private final AcknowledgeEntry acknowledgeEntry;
	private final MassWriterImpl clientMassWriter;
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

	private final Callable<Throwable> callable = new Callable<Throwable>() {
		@Override
		public Throwable call() {
			Throwable resultThrowable = null;
			AcknowledgeResponseReader acknowledgeReader = acknowledgeEntry.getAcknowledgeResponseReader();
			AcknowledgeWriter acknowledgeWriter = acknowledgeEntry.getAcknowledgedWriter();
			
			acknowledgeReader.setAcknowledgeResponseListener(acknowledgeResponseListener);
			if(logger.isDebugEnabled()) {
				logger.debug(acknowledgeWriter + " start");
			}
			
			try { 
				lock.lock();
				
				// The write happens under the lock, so a response that arrives during it blocks in
				// the listener until await releases the lock. The value is then stored and
				// signalled, not missed.
				acknowledgeWriter.acknowledgeMassWrite(clientMassWriter);
				// The loop re-checks the shared value after every wakeup, so only a stored true
				// ends it. A wakeup without a change, or a reported false, leaves it waiting.
				while(!acknowledgeResponse.get()) {
					acknowledgedCondition.await();
				}
				
				if(logger.isDebugEnabled()) {
					logger.debug(acknowledgeWriter + " acknowledge set to true");
				}
				
			} catch (InterruptedException exception) {
				logger.debug(acknowledgeWriter + " interrupted");
				return resultThrowable;
			} catch (Throwable exception) {
				resultThrowable = exception;
				logger.error(acknowledgeWriter + " Error during queue processing.", exception);
				return resultThrowable;
			} finally {
				lock.unlock();
				// Detached on every exit, so later response changes no longer reach this worker's
				// lock.
				acknowledgeReader.setAcknowledgeResponseListener(null);
			}
			
			return resultThrowable;
		}
	};
	
	AcknowledgeWorker(final AcknowledgeEntry acknowledgeEntry, final MassWriterImpl clientMassWriter) {
		String className = this.getClass().getSimpleName();
		this.acknowledgeEntry = acknowledgeEntry;
		this.clientMassWriter = clientMassWriter;
		
		stringRepresentation = className + "-" + acknowledgeEntry.getAcknowledgeEntryNumber();
		lock = new ReentrantLock();
		acknowledgedCondition = lock.newCondition();
		// The value starts false, so only a reported true ends the wait in the callable.
		acknowledgeResponse = new AtomicBoolean();
	}

	@Override
	Callable<Throwable> getCallable() {
		return callable;
	}
	
	@Override
	public String toString() {
		return stringRepresentation;
	}
}
