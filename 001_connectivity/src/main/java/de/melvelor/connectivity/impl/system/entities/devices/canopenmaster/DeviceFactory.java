/*
 * Builds a CANopen master device from its node's JDOM form, reading the mandatory ItemName and
 * PathName children and attaching the boxes the caller has already built; a missing tag raises
 * ConnectivityException.
 */
package de.melvelor.connectivity.impl.system.entities.devices.canopenmaster;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractFactory;

import java.util.Collection;

import org.jdom.Element;

class DeviceFactory extends AbstractFactory {

	/**
	 * Create new CANOpenMaster device
	 * @param jDomRepresentation
	 * @param boxes
	 * @return
	 * @throws ConnectivityException
	 */
	CANopenMasterDevice create(Element jDomRepresentation, Collection<Box> boxes) throws ConnectivityException {
		String name = getName(jDomRepresentation);
		String path = getPath(jDomRepresentation);
		return new CANopenMasterDevice(name, path, boxes);
	}
}
