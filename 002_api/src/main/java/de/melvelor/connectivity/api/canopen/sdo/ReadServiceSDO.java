package de.melvelor.connectivity.api.canopen.sdo;

import de.melvelor.connectivity.api.access.ConnectivityException;

/**
 * Both forms transfer every element of the SDO. The first blocks and returns the object or throws.
 * The second hands the result or error to the listener, yet is also declared to throw.
 */
public interface ReadServiceSDO {

	/**
	 * Executes a synchronised SDO read for <b>all</b> elements of the SDO.
	 * @param sdoTransferObjectClass
	 * 		the SDO transfer object class, which must be compatible with SDO's same field
	 * @return
	 * 		the read object
	 * @throws ConnectivityException
	 * 		if read fails
	 */
	public <T extends SDOTransferObject> T doRead(Class<T> sdoTransferObjectClass) throws ConnectivityException;
	
	/**
	 * Executes an SDO read for <b>all</b> elements of the SDO.
	 * @param sdoTransferObjectClass
	 * 			the SDO transfer object class, which must be compatible with SDO's same field
	 * @param listener
	 * 			a listener for on success getting the SDO transfer object and for exception reporting
	 */
	public <T extends SDOTransferObject> void doRead(Class<T> sdoTransferObjectClass, SDOListener<T> listener) throws ConnectivityException;
	
}
