package de.melvelor.connectivity.api.canopen;

/**
 * Contains all known <b>local</b> CANopen master devices.
 * The naming should be the identifier of the controller.
 */
public interface CANopenMasterDevices {

	/**
	 * ID of local CANopen master
	 */
	public final static String CAN_OPEN_ABS_ENC_MASTER = "CAN_OPEN_AE_MASTER";
	
	/**
	 * ID of local CANopen master
	 */
	public final static String CAN_OPEN_EKR_PROCOM60_MASTER = "CAN_OPEN_EKR_PROCOM60_MASTER";
	
	/**
	 * ID of local CANopen master
	 */
	public final static String CAN_OPEN_EKR_CON600_MASTER = "CAN_OPEN_EKR_CON600_MASTER";
}
