package de.melvelor.connectivity.api.system.properties;

/**
 * Both values are read-only here, and neither accessor declares checked exceptions.
 */
public interface Named {
	/**
	 * get the TwinCAT object's path
	 * 
	 * @return the path in TwinCAT's object hierarchy
	 */
	public String getPath();

	/**
	 * get the TwinCAT object's name
	 * 
	 * @return the name
	 */
	public String getName();
}
