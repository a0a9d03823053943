/*
 * Builds the generic box entities of a CANopen slave device from a child node's JDOM element;
 * CANopenSlaveDeviceType calls it once for each child whose subtype matches the configured box
 * subtype.
 */
package de.melvelor.connectivity.impl.system.entities.devices.canopenslave;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.CANopenSlave;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractFactory;
import de.melvelor.connectivity.impl.system.entities.devices.DefaultBoxImpl;

import org.jdom.Element;

class BoxFactory extends AbstractFactory {

	Box createBox(Element jDomRepresentation) throws ConnectivityException {
		return new DefaultBoxImpl(CANopenSlave.class, getName(jDomRepresentation), getPath(jDomRepresentation));
	}
}
