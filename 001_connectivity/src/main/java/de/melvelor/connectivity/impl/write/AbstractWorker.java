/*
 * Base of the workers: each hands out one Callable for a caller to run, and all of them share one
 * logger taken from WriteServiceImpl.
 */
package de.melvelor.connectivity.impl.write;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

abstract class AbstractWorker<E> {
	protected static final Logger logger = WriteServiceImpl.acknowledgeLogger;
		
	abstract Callable<E> getCallable();
}
