package de.melvelor.connectivity.api.canopen;

/**
 * The CANopen master has been connected successfully. See also {@link de.melvelor.connectivity.api.ethercat.Connected}
 */
public interface CANopenConnected extends CANopenConnectionState {
	
	/**
	 * Returns the CANopen box handler for the given address.
	 * @param address
	 * 		the CANopen address of the box
	 * @return
	 * 		the box handler
	 */
	public CANopenBox getCANopenBox(int address);
}
