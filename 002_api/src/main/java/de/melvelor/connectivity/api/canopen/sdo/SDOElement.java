package de.melvelor.connectivity.api.canopen.sdo;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;

/**
 * Represents an element of a CANopen SDO.
 */
public interface SDOElement {

	/**
	 * @return
	 * 		unique identifier of the element
	 */
	public String getIdentifier();
	
	/**
	 * @return
	 * 		sub index of the element within the SDO
	 */
	public int getSubIndex();
	
	/**
	 * @return
	 * 		size of an element in octets
	 */
	public int getByteSize();
	
	/**
	 * @return
	 * 		offset of the element within the SDO in octets
	 */
	public int getByteOffset();
	
	/**
	 * @return
	 * 		entire size of an element including all of its sub members in octets
	 */
	public int getEntireSize();

	/**
	 * @return
	 * 		corresponding elementary type class
	 */
	public Class<? extends ElementaryType> getElementaryType();
	
	/**
	 * @return
	 * 		is an array of any sort of element type
	 */
	public boolean isArray();
	
	/**
	 * @return
	 * 		is a stream
	 */
	public boolean isStream();

	/**
	 * Returns the size of the element if this is an array ({@link #isArray()} is <code>true</code>).
	 * @return
	 * 		the array size
	 */
	public int getArraySize();
}
