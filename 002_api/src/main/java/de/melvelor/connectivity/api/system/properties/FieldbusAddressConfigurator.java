/*
 * Configurator that applies a FieldbusAddress to its target, and declares ConnectivityException
 * and InterruptedException for callers to handle.
 */
package de.melvelor.connectivity.api.system.properties;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;

public interface FieldbusAddressConfigurator extends Configurator {
	public void setFieldbusAddress(FieldbusAddress fieldbusAddr) throws ConnectivityException, InterruptedException;
}
