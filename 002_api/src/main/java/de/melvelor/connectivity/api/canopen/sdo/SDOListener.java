/*
 * Callback for listener-based SDO reads: onChange receives the transfer object,
 * connectivityException receives failures.
 */
package de.melvelor.connectivity.api.canopen.sdo;

import de.melvelor.connectivity.api.access.ConnectivityException;

public interface SDOListener<T> {

	public void onChange(T transferObject);
	
	public void connectivityException(ConnectivityException cause);
}
