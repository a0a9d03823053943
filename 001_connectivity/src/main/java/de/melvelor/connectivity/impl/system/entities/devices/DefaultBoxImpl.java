/*
 * Holds a box's name, path and the device interface class it belongs to, all fixed at construction
 * and returned by getters; the CANopen box subclass passes CANopenMaster as that class.
 */
package de.melvelor.connectivity.impl.system.entities.devices;

import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.Device;

public class DefaultBoxImpl implements Box {

	private final String name;

	private final String path;

	private final Class<? extends Device> deviceClass;

	/**
	 * Arguments are stored without checks, so a null name or path is returned as is and printed as
	 * "null" by toString.
	 */
	public DefaultBoxImpl(Class<? extends Device> deviceClass, String name,
			String path) {
		this.deviceClass = deviceClass;
		this.name = name;
		this.path = path;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final String getPath() {
		return path;
	}

	public Class<? extends Device> getDeviceClass() {
		return deviceClass;
	}

	@Override
	public String toString() {
		return "[DefaultBoxImpl(deviceClass=" + deviceClass + ", name=" + name
				+ ", path=" + path + ")]";
	}
}
