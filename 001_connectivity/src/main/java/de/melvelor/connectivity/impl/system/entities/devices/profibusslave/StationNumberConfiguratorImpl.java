/*
 * Sets a Profibus station number on a system node. It edits the node's JDOM copy and writes the
 * result back.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profibusslave;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.properties.StationNumber;
import de.melvelor.connectivity.api.system.properties.StationNumberConfigurator;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import org.jdom.Element;

public class StationNumberConfiguratorImpl implements StationNumberConfigurator {

	private final SystemNode node;

	public StationNumberConfiguratorImpl(SystemNode node) {
		this.node = node;
	}

	/**
	 * Stops at the first level that has a child with the given name. JDOM's removeChild drops only
	 * the first such child there, and that branch is not searched any further.
	 */
	private void removeChildrenRecursively(Element element, String elementName) {
		Element childElement = element.getChild(elementName);
		if (childElement != null)
			element.removeChild(elementName);
		else
			for (Object child : element.getChildren())
				removeChildrenRecursively((Element) child, elementName);
	}

	public void setStationNumber(StationNumber profibusStationNumber)
			throws ConnectivityException, InterruptedException {
		// A null station number leaves the node unchanged.
		if (profibusStationNumber == null)
			return;
		Element nodeAsJDom = node.getAsJDomElement();
		// The old element is found by the new element's name. If DeviceDef or PbMaster is missing
		// below, the node is still written back without a station number.
		removeChildrenRecursively(nodeAsJDom, profibusStationNumber.toJDomElement().getName());
		Element deviceDefElement = nodeAsJDom.getChild("DeviceDef");
		if (deviceDefElement != null) {
			Element pbMasterElement = deviceDefElement.getChild("PbMaster");
			if (pbMasterElement != null)
				pbMasterElement.addContent((Element) profibusStationNumber.toJDomElement().clone());
		}
		// The edits stay local until the changed element is passed back to the node.
		node.consumeJDomElement(nodeAsJDom);
	}

}
