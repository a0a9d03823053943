package de.melvelor.connectivity.api.system.entities.devicegroup;

import de.melvelor.connectivity.api.system.entities.devices.CANopenMaster;
import de.melvelor.connectivity.api.system.entities.devices.Device;
import de.melvelor.connectivity.api.system.entities.devices.ProfibusSlave;
import de.melvelor.connectivity.api.system.entities.devices.ProfinetSlave;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Contains a list for each Device type. So there can be fast access to a subgroup of all devices
 * within this Map, like all CANOpenMasters etc.
 * 
 */
public final class DeviceGroupMap {
	/**
	 * Linked lists keep insertion order and allow duplicates, so adding the same device twice
	 * lists it twice.
	 */
	private final Collection<CANopenMaster> canopenMasterCollection = new LinkedList<CANopenMaster>();
	private final Collection<ProfibusSlave> profibusSlaveCollection = new LinkedList<ProfibusSlave>();
	private final Collection<ProfinetSlave> profinetSlaveCollection = new LinkedList<ProfinetSlave>();

	/**
	 * Callers get a read-only view that still shows later additions. Only addToMapIfInstanceOf
	 * changes the lists.
	 */
	public Collection<CANopenMaster> getCANOpenMasterCollection()
	{
		return Collections.unmodifiableCollection(canopenMasterCollection);
	}
	
	public Collection<ProfibusSlave> getProfibusSlaveCollection()
	{
		return Collections.unmodifiableCollection(profibusSlaveCollection);
	}

	public Collection<ProfinetSlave> getProfinetSlaveCollection()
	{
		return Collections.unmodifiableCollection(profinetSlaveCollection);
	}

	/**
	 * Adds the passed Device to the map list, if it is one in one of
	 * the exisiting lists.
	 * 
	 * @param device
	 */
	public void addToMapIfInstanceOf(Device device) {
		// The order of the checks matters: a device implementing several of these types lands only
		// in the first matching list. Null and other types are ignored.
		if(CANopenMaster.class.isInstance(device))
			canopenMasterCollection.add((CANopenMaster)device);
		else if(ProfibusSlave.class.isInstance(device))
			profibusSlaveCollection.add((ProfibusSlave)device);
		else if(ProfinetSlave.class.isInstance(device))
			profinetSlaveCollection.add((ProfinetSlave)device);
	}
}
