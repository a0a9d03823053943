package de.melvelor.connectivity.api.canopen.sdo;

import de.melvelor.connectivity.api.access.ConnectivityException;

/**
 * doWrite takes Object, so the compiler cannot enforce that the argument came from newWriteSDO, as
 * its documentation requires. Pass only such instances.
 */
public interface WriteServiceSDO {

	/**
	 * Returns a new object which can be used by the write service to transfer the data to the
	 * controller (and afterwards to the device).
	 * @param writeSDOClass
	 * 		the class which implements the SDO transfer object for writing
	 * @return
	 * 		a new instance of the write SDO
	 */
	public <T extends SDOTransferObject> T newWriteSDO(Class<T> writeSDOClass);
	
	/**
	 * Executes an acknowledged SDO write for <b>all</b> elements of the SDO.
	 * @param writeSDO
	 * 		the SDO to write, must be <code>writeServiceSDOImpl</code> created
	 * @throws ConnectivityException
	 * 		if write fails
	 */
	public void doWrite(Object writeSDO) throws ConnectivityException;
}
