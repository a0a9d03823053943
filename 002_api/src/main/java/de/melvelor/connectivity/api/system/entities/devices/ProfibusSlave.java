/*
 * Profibus slave device that holds boxes; DeviceGroupMap collects these into their own list.
 */
package de.melvelor.connectivity.api.system.entities.devices;

public interface ProfibusSlave extends Device, BoxHolder<Box> {
	//tag interface
}
