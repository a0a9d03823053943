/*
 * Builds a Profibus slave device from its JDOM element and the boxes already created for it, with
 * name and path read by the inherited helpers.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profibusslave;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractFactory;

import java.util.Collection;

import org.jdom.Element;

class DeviceFactory extends AbstractFactory {

	ProfibusSlaveDevice create(Element jDomRepresentation, Collection<Box> boxes) throws ConnectivityException {

		String name = getName(jDomRepresentation);
		String path = getPath(jDomRepresentation);
		// The boxes collection is handed over as is; the device copies it only when getBoxes is
		// called.
		return new ProfibusSlaveDevice(name, path, boxes);
	}
}
