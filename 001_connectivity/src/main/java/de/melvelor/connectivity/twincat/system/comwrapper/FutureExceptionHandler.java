package de.melvelor.connectivity.twincat.system.comwrapper;

import de.melvelor.connectivity.api.access.ConnectivityException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Waits for a COM task and turns its failure into a ConnectivityException.
 */
class FutureExceptionHandler {

	/**
	 * Blocks until the task is done. A failure of the task is rethrown as ConnectivityException
	 * with the given message and the task's own exception as cause.
	 */
	static <T> T get(Future<T> future, String msg) throws InterruptedException, ConnectivityException {
		try {
			return future.get();
		} catch (ExecutionException e) {
			throw new ConnectivityException(msg, e.getCause());
		}
	}
}
