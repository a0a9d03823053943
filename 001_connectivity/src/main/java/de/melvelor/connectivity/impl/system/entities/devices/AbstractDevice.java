package de.melvelor.connectivity.impl.system.entities.devices;

import de.melvelor.connectivity.api.system.entities.devices.Device;

/**
 * Holds name and path of a device; both are set once in the constructor, as DefaultBoxImpl does
 * for boxes.
 */
public abstract class AbstractDevice implements Device {

	private final String name;

	private final String path;

	protected AbstractDevice(String name, String path) {
		this.name = name;
		this.path = path;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getPath() {
		return path;
	}
}
