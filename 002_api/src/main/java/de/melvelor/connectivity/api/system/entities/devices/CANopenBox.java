package de.melvelor.connectivity.api.system.entities.devices;

/**
 * This Box is a Generic Interface for all kinds of Boxes, which belong to
 * a CANopen Master.
 * 
 */
public interface CANopenBox extends Box {
	
	/**
	 * Get the CAN-ID of this CANopen Box
	 * 
	 * @return
	 */
	Integer getNodeId();
	
	/**
	 * Get the CANopen Identity of this CANopen Box
	 * 
	 * @return
	 */
	CANopenIdentity getCANopenIdentity();
}
