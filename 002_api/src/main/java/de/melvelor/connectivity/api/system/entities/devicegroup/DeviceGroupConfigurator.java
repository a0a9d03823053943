package de.melvelor.connectivity.api.system.entities.devicegroup;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.Device;

/**
 * This Configurator provides means to edit the given DeviceGroup, like
 * adding or deleting devices.
 * 
 */
public interface DeviceGroupConfigurator extends Configurator {
	
	/**
	 * Adds a device to the configured DeviceGroup. Depending on the last selected
	 * device, this new device will be a added as a new child device. 
	 * 
	 * @param <T> the special class of the device
	 * @param c the class of the new device
	 * @throws IllegalArgumentException is thrown if an device is added, where no 
	 * matching Adapter exists.
	 */
	<T extends Device> void addDevice(Class<T> c) throws IllegalArgumentException, InterruptedException, ConnectivityException;
	
	/**
	 * Delete the passed device from the configured DeviceGroup
	 * 
	 * @param device the device to delete
	 */
	<T extends Device> void deleteDevice(T device) throws InterruptedException, ConnectivityException;

	/**
	 * Deletes the specified child of the specified device
	 * @param device
	 * @param toDelete
	 * @throws ConnectivityException 
	 * @throws InterruptedException 
	 */
	<T extends Device> void deleteChildFromDevice(T device, Box toDelete) throws InterruptedException, ConnectivityException;

}
