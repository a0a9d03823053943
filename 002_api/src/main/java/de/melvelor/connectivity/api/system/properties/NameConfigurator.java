/*
 * Configurator that sets a name on its target, and declares ConnectivityException and
 * InterruptedException for callers.
 */
package de.melvelor.connectivity.api.system.properties;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;

public interface NameConfigurator extends Configurator {

	public void setName(String name) throws ConnectivityException, InterruptedException;
}
