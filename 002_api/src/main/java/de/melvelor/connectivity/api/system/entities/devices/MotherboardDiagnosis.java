package de.melvelor.connectivity.api.system.entities.devices;

/**
 * This is a masked entity (tag interface) for the motherboard diagnosis device.
 * 
 *
 */
public interface MotherboardDiagnosis extends Device {
}
