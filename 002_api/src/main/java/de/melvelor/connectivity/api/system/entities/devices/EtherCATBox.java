package de.melvelor.connectivity.api.system.entities.devices;

import de.melvelor.connectivity.api.system.properties.AddressInfo;

/**
 * Entity for every EtherCAT Device
 * 
 */
public interface EtherCATBox extends Box {

	/**
	 * Shares the CANopen identity type, so boxes of one product can be ordered by revision and
	 * serial number. compareTo throws ClassCastException for boxes of different products.
	 */
	CANopenIdentity getCANopenIdentity();

	/**
	 * checks, if an address exists for this Box
	 * 
	 * @return
	 */
	boolean hasAddress();

	/**
	 * returns the address of this Box, if it has one
	 * 
	 * @return an Integer holding the etherCAT address
	 */
	Integer getAddress();

	/**
	 * checks, if this etherCAT device is initialized right after another one. If
	 * so, that previous connectd device can be got with
	 * {@link #getPreviousBox()}
	 * 
	 * @return
	 */
	boolean hasPreviousBox();

	/**
	 * Returns the device, which is connected bfore this device in EtherCAT topology
	 * 
	 * @return the previous device box. If there is no such device, null will be
	 *         returned.
	 */
	EtherCATBox getPreviousBox();

	/**
	 * Given that this is an EL1631 Device, this returns the address info of whose
	 * PLC Reference field value
	 * 
	 * @return AddressInfo as descriped above
	 */
	AddressInfo getDeviceReferenceAddressInfo();

	/**
	 * Object ID of this Box in Twincat Configuration
	 * 
	 * @return object ID as a Hex-String
	 */
	String getObjectId();

}
