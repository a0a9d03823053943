/*
 * Creates CANopenSlaveDevice entities for CANopenSlaveDeviceType from the device node's JDOM
 * element, pairing the name and path from the inherited helpers with the boxes built beforehand.
 */
package de.melvelor.connectivity.impl.system.entities.devices.canopenslave;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractFactory;

import java.util.Collection;

import org.jdom.Element;

class DeviceFactory extends AbstractFactory {

	CANopenSlaveDevice create(Element jDomRepresentation, Collection<Box> boxes) throws ConnectivityException {
		String name = getName(jDomRepresentation);
		String path = getPath(jDomRepresentation);
		return new CANopenSlaveDevice(name, path, boxes);
	}
}
