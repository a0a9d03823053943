package de.melvelor.connectivity.impl.system.entities.devices;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.BoxScanner;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import org.jdom.Element;
import org.jdom.Text;

/**
 * A DeviceBoxScanner allows to trigger a rescan on boxes for a device
 */
public class DeviceBoxScanner implements BoxScanner {
	
	private final SystemNode node;

	public DeviceBoxScanner(SystemNode node) {
		this.node = node;		
	}	

	/**
	 * Writes the scan flag as true and then back to false
	 */
	@Override
	public void scanBoxes() throws ConnectivityException, InterruptedException {
		// trigger scan
		node.consumeJDomElement(new Element("DeviceDef").
				addContent(new Element("ScanBoxes").
						addContent(new Text("true"))));
		// reset the scan flag
		node.consumeJDomElement(new Element("DeviceDef").
				addContent(new Element("ScanBoxes").
						addContent(new Text("false"))));
	}
	
}
