/*
 * Sets a device's address information by wrapping the element built by the given AddressInfo in a
 * DeviceDef element and handing it to the wrapped system node.
 */
package de.melvelor.connectivity.impl.system.entities.devices;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.properties.AddressInfo;
import de.melvelor.connectivity.api.system.properties.AddressInfoConfigurator;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import org.jdom.Element;

/**
 * The DeviceAddressInfoConfigurator allows to set a devices address information (net id, port, ip address, ...).
 */
public class DeviceAddressInfoConfigurator implements AddressInfoConfigurator {
	
	private final SystemNode node;

	public DeviceAddressInfoConfigurator(SystemNode node) {
		this.node = node;		
	}
	
	@Override
	public void setAddress(AddressInfo addressInfo) throws ConnectivityException,
			InterruptedException {
		// Cloning gives a copy with no parent; JDOM refuses to add an element that already has a
		// parent, so this keeps the call working if that element is attached elsewhere.
		node.consumeJDomElement(new Element("DeviceDef").
				addContent((Element) addressInfo.toJDomElement().clone()));		
	}
	
}
