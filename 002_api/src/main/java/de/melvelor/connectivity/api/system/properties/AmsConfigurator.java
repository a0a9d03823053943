/*
 * Configurator for the AMS settings of its target: a numeric port and a net ID given as a string,
 * each set by its own call.
 */
package de.melvelor.connectivity.api.system.properties;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;

public interface AmsConfigurator extends Configurator {

	public void setAmsPort(int port) throws ConnectivityException, InterruptedException;

	public void setAmsNetId(String netId) throws ConnectivityException, InterruptedException;
}
