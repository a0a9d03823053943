package de.melvelor.connectivity.api.canopen.sdo;

import java.util.Set;

/**
 * Represents a CANopen service data object.
 */
public interface SDO {

	public String getIdentifier();
	
	/**
	 * Index of the whole object. Each element adds its own sub index from SDOElement.getSubIndex.
	 * getSDOElements returns a Set, so order elements by sub index or byte offset, not by
	 * iteration order.
	 */
	public long getIndex();
	
	/**
	 * @return
	 * 		corresponding transfer object class
	 */
	public Class<?> getTransferObject();
	
	/**
	 * Returns <code>true</code> if SDO promises complete access.
	 * @return
	 * 		true if complete access is promised
	 */
	public boolean isCompleteAccess();
	
	/**
	 * Returns <code>true</code> if SDO promises read access.
	 * @return
	 * 		true if read access is promised
	 */
	public boolean isReadAccess();

	/**
	 * Returns <code>true</code> if SDO promises write access.
	 * @return
	 * 		true if write access is promised
	 */
	public boolean isWriteAccess();
	
	/**
	 * Returns the entire size of the SDO in octets, as stated in the ESI.
	 * @return
	 * 		octets of SDO
	 */
	public int getEntireSize();
	
	/**
	 * Returns the elements within the SDO.
	 * @return
	 * 		the elements of the SDO
	 */
	public Set<SDOElement> getSDOElements();
}
