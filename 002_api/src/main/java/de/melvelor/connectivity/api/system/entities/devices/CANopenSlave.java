package de.melvelor.connectivity.api.system.entities.devices;

/**
 * Every Interface providing access to a special CAN OPen Slave Device.
 * 
 */
public interface CANopenSlave extends Device, BoxHolder<Box> {

}
