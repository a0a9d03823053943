package de.melvelor.connectivity.api.access;

/**
 * T is bound to the Class argument given to ReadService.register.
 */
public interface ChangedHandler<T> {
	
	/**
	 * Will be called whenever the variable value has changed.
	 * @param value
	 * 		the latest value
	 */
	public void changed(T value);
}
