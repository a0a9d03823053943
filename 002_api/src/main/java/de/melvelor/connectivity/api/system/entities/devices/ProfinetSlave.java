/*
 * Profinet slave device that holds boxes; DeviceGroupMap keeps these in a separate list.
 */
package de.melvelor.connectivity.api.system.entities.devices;

public interface ProfinetSlave extends Device, BoxHolder<Box> {
	//tag interface
}
