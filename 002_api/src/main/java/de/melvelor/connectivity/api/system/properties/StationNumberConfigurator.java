/*
 * Configurator that applies a StationNumber to its target, and declares ConnectivityException and
 * InterruptedException for callers to handle.
 */
package de.melvelor.connectivity.api.system.properties;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;

public interface StationNumberConfigurator extends Configurator {
	public void setStationNumber(StationNumber stationNo) throws ConnectivityException, InterruptedException;
}
