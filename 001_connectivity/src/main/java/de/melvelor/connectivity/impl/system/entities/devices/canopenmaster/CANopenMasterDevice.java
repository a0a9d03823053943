/*
 * CANopen master device that adds a collection of boxes to the name and path held by
 * AbstractDevice.
 */
package de.melvelor.connectivity.impl.system.entities.devices.canopenmaster;

import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.CANopenMaster;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementation for CANopenMaster interface
 */
class CANopenMasterDevice extends AbstractDevice implements CANopenMaster {

	private final Collection<Box> boxes;
	
	/**
	 * Create from exiting boxes
	 * @param name
	 * @param path
	 * @param boxes
	 */
	CANopenMasterDevice(String name, String path, Collection<Box> boxes) {
		super(name, path);
		// The collection is stored as given, not copied, but getBoxes hands out a fresh list on
		// each call.
		this.boxes = boxes;
	}

	@Override
	public Collection<Box> getBoxes() {
		return new ArrayList<>(boxes);
	}

		
}
