/*
 * Device entity for a CANopen slave, built by DeviceFactory from its name, its path and the box
 * collection it is given.
 */
package de.melvelor.connectivity.impl.system.entities.devices.canopenslave;

import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.CANopenSlave;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collection;

class CANopenSlaveDevice extends AbstractDevice implements	CANopenSlave {

	private final Collection<Box> boxes;

	CANopenSlaveDevice(String name, String path, Collection<Box> boxes) {
		super(name, path);
		this.boxes = boxes;
	}

	public Collection<Box> getBoxes() {
		// Returns a fresh list, so a caller can change it without altering the device's own boxes.
		return new ArrayList<Box>(boxes);
	}

}
