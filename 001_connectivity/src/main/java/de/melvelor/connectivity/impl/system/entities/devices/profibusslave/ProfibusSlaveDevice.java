/*
 * A Profibus slave entity holding its name, path and the boxes found for it.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profibusslave;

import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.ProfibusSlave;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collection;

class ProfibusSlaveDevice extends AbstractDevice implements ProfibusSlave {

	private final Collection<Box> boxes;

	ProfibusSlaveDevice(String name, String path, Collection<Box> boxes) {
		super(name, path);
		// The collection is stored without copying, so later changes made by the caller through
		// its own reference show up here.
		this.boxes = boxes;
	}

	public Collection<Box> getBoxes() {
		// Each call returns a new list, so callers cannot change the stored boxes through it.
		return new ArrayList<Box>(this.boxes);
	}
}
