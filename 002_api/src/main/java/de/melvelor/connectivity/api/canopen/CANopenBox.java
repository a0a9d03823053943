package de.melvelor.connectivity.api.canopen;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.canopen.sdo.ReadServiceSDO;
import de.melvelor.connectivity.api.canopen.sdo.WriteServiceSDO;

/**
 * Each extension with an own CANopen master address is treated as an own <b>CANopen box</b>.
 * For such a box exist some SDO profiles and others. 
 */
public interface CANopenBox {

	/**
	 * @return
	 * 		CANopen address for this box
	 */
	public Integer getAddress();
	
	/**
	 * @return
	 * 		the read service SDO instance
	 * @throws ConnectivityException 
	 * 		on any exception during instance creation, the cause caught exception should be
	 * 		attached, used number is dependent of used implementation
	 */
	public ReadServiceSDO getReadServiceSDO() throws ConnectivityException;
	
	/**
	 * @return
	 * 		the write service SDO instance
	 * @throws ConnectivityException 
	 * 		on any exception during instance creation, the cause caught exception should be
	 * 		attached, used number is dependent of used implementation
	 */
	public WriteServiceSDO getWriteServiceSDO() throws ConnectivityException;
}
