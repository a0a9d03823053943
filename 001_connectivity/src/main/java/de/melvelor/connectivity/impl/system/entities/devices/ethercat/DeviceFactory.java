/*
 * Creates EtherCATDevice entities for EtherCATDeviceType, combining the name and path taken from
 * the device node's JDOM element through the inherited helpers with the boxes built beforehand.
 */
package de.melvelor.connectivity.impl.system.entities.devices.ethercat;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.EtherCATBox;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractFactory;

import java.util.Collection;

import org.jdom.Element;

class DeviceFactory extends AbstractFactory {

	EtherCATDevice create(Element jDomRepresentation, Collection<EtherCATBox> boxes) throws ConnectivityException {
		String name = getName(jDomRepresentation);
		String path = getPath(jDomRepresentation);
		return new EtherCATDevice(name, path, boxes);
	}
}
