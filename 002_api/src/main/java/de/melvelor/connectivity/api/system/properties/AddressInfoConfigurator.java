/*
 * Configurator that applies an AddressInfo to its target, and declares ConnectivityException and
 * InterruptedException for callers to handle.
 */
package de.melvelor.connectivity.api.system.properties;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;

public interface AddressInfoConfigurator extends Configurator {
	public void setAddress(AddressInfo addrInfo) throws ConnectivityException, InterruptedException;
}
