package de.melvelor.connectivity.api.system.entities.devices;

/**
 * Every Interface providing acccess to a special CAN OPen Master Interface.
 * 
 */
public interface CANopenMaster extends Device, BoxHolder<Box> {

}
