package de.melvelor.connectivity.api.access;

/**
 * Thrown when an access to the TwinCAT system, its PLC, devices or configuration fails. The
 * message, or the cause, tells what failed.
 */
public class ConnectivityException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectivityException(String message) {
		super(message);
	}

	public ConnectivityException(Throwable cause) {
		super(cause);
	}

	public ConnectivityException(String message, Throwable cause) {
		super(message, cause);
	}
}
