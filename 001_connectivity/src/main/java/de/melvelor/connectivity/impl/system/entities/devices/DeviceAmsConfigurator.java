/*
 * Writes a device's AMS net id or AMS port to its system node; each setter sends its own DeviceDef
 * element holding one child with the value as text.
 */
package de.melvelor.connectivity.impl.system.entities.devices;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.properties.AmsConfigurator;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import org.jdom.Element;
import org.jdom.Text;

/**
 * The DeviceAmsConfigurator allows to set a devices ams information (net id and port).
 */
public class DeviceAmsConfigurator implements AmsConfigurator {
	
	private final SystemNode node;

	public DeviceAmsConfigurator(SystemNode node) {
		this.node = node;		
	}

	@Override
	public void setAmsNetId(String netID) throws ConnectivityException,
			InterruptedException {
		// The net id string is sent as text unchanged; its format is not checked here.
		node.consumeJDomElement(new Element("DeviceDef").
				addContent(new Element("AmsNetId").
						addContent(new Text(netID))));		
	}

	@Override
	public void setAmsPort(int port) throws ConnectivityException,
			InterruptedException {
		// The port is written as its decimal string, for example 851 becomes the text "851"; no
		// range check is made.
		node.consumeJDomElement(new Element("DeviceDef").
				addContent(new Element("AmsPort").
						addContent(new Text(Integer.toString(port)))));		
	}
}
