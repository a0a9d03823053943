package de.melvelor.connectivity.api.system.entities.devices;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;

/**
 * Interface allows devices with BoxHolder Interface to scan for attached
 * boxes
 *
 */
public interface BoxScanner extends Configurator {
	
	/**
	 * Causes the scan for attached boxes, and addion them to the configuration
	 * @throws ConnectivityException 
	 * @throws InterruptedException 
	 */
	void scanBoxes() throws ConnectivityException, InterruptedException;

}
