/*
 * Provides a lookup from Class keys to SDO descriptions.
 */
package de.melvelor.connectivity.api.canopen.sdo;

import java.util.Map;

public interface CANopenSDOs {

	public Map<Class<?>, SDO> getSDOMap();
}
