package de.melvelor.connectivity.impl.system.entities.devices;

import de.melvelor.connectivity.api.system.entities.devices.Device;
import de.melvelor.connectivity.impl.system.entities.EntityType;

/**
 * Internal type that adds methods for type info (f.e. {@link #getSubType()} and {@link #getSubTypeName()}
 *
 * @param <T>
 */
public interface DeviceType<T extends Device> extends EntityType<T> {
		
	/**
	 * @return Sub type of this entity type
	 */
	public int getSubType();
	
	/**
	 * @return Sub type name of this entity type
	 */
	public String getSubTypeName();
	
}
