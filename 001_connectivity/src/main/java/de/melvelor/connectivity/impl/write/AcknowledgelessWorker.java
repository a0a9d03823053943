/*
 * Writes a list of variables in one mass write on the PLC system, with no acknowledge handshake.
 * The callable returns null on success. On failure it logs the caught exception and returns it, so
 * a submitter reads the outcome from the result rather than from an exception.
 */
package de.melvelor.connectivity.impl.write;

import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;
import de.melvelor.connectivity.foreign.bytesystem.Variable;

import java.util.List;
import java.util.concurrent.Callable;

final class AcknowledgelessWorker extends AbstractWorker<Throwable> {
	private final PlcSystem plcSystem;
	private final List<Variable> variables;
	private final String stringRepresentation;
	private final Callable<Throwable> callable = new Callable<Throwable>() {
		@Override
		public Throwable call() {
			Throwable resultThrowable = null;
			try {
				plcSystem.massWrite(variables);
			} catch (Throwable exception) {
				resultThrowable = exception;
				logger.error("Error during queue processing.", exception);
			}
			return resultThrowable;
		}
	};
	
	AcknowledgelessWorker(final PlcSystem plcSystem, final List<Variable> variables) {
		String className = this.getClass().getSimpleName();
		this.plcSystem = plcSystem;
		this.variables = variables;
		
		stringRepresentation = className;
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
