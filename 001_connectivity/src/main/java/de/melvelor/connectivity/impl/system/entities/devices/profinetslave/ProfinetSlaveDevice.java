/*
 * Profinet slave device entity that keeps the box collection it was built with and hands out
 * copies of it.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profinetslave;

import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.ProfinetSlave;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collection;

class ProfinetSlaveDevice extends AbstractDevice implements ProfinetSlave {
	private final Collection<Box> boxes;

	ProfinetSlaveDevice(final String name, final String path, final Collection<Box> boxes) {
		super(name, path);
		this.boxes = boxes;
	}

	@Override
	public Collection<Box> getBoxes() {
		// Each call returns a new ArrayList, so changing the result leaves the stored collection,
		// which is the caller's original instance, untouched.
		return new ArrayList<>(boxes);
	}

}
