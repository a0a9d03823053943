package de.melvelor.connectivity.api.system.entities.devicegroup;

import de.melvelor.connectivity.api.system.configuration.UniqueEntity;
import de.melvelor.connectivity.api.system.entities.devices.Device;
import de.melvelor.connectivity.api.system.properties.AddressInfo;

import java.util.Collection;

/**
 * As a UniqueEntity, there is one DeviceGroup per SystemConfiguration, fetched through
 * getUniqueEntity(DeviceGroup.class).
 */
public interface DeviceGroup extends UniqueEntity {

	<T extends Device> Collection<AddressInfo> getMatchingAdapterAddressInfosForDeviceType(
			Class<T> deviceType);

	<T extends Device> Collection<T> getDevicesByType(Class<T> deviceType);

	/**
	 * DeviceGroupMap only sorts out CANopen masters, Profibus slaves and Profinet slaves.
	 */
	DeviceGroupMap getDeviceGroupMap();
	
	/**
	 * Returns all Devices configured within this device group
	 * 
	 * @return
	 */
	Collection<Device> getAllDevices();
	
	/**
	 * Returns the Device with the passed name
	 * @param name
	 * @return
	 */
	Device getDeviceByName(String name);

}
