/*
 * Builds a ProfinetSlaveDevice from a JDOM element and an already built box collection; name and
 * path come from the inherited getName and getPath, and the boxes are passed on as given.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profinetslave;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractFactory;

import java.util.Collection;

import org.jdom.Element;

class DeviceFactory extends AbstractFactory {


	ProfinetSlaveDevice create(final Element jDomRepresentation, final Collection<Box> boxes) throws ConnectivityException {
		final String name = getName(jDomRepresentation);
		final String path = getPath(jDomRepresentation);
		return new ProfinetSlaveDevice(name, path, boxes);
	}

}
