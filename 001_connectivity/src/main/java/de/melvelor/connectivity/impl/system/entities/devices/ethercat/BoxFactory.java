/*
 * Builds an EtherCAT box from its child node's JDOM element. The name, path and object id come
 * from the inherited helpers, the optional physical address and the CANopen identity come from
 * EtherCAT/Slave/Info, and the previous port comes from the slave's PreviousPort entries. The
 * shared port-to-box map is passed on unchanged, so the box can later find its predecessor.
 */
package de.melvelor.connectivity.impl.system.entities.devices.ethercat;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractFactory;
import de.melvelor.connectivity.impl.system.entities.devices.CANopenIdentityFactory;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

class BoxFactory extends AbstractFactory {

	// The previous port is taken from the first <PreviousPort> element marked as selected;
	// boxes without a selected previous port get none.
	EtherCATBoxImpl createFromJDomRepresentation(Element jDomRepresentation, Map<Integer, EtherCATBoxImpl> portToBoxMap) throws ConnectivityException {
		String name = getName(jDomRepresentation);
		String path = getPath(jDomRepresentation);
		String objectId = getObjectId(jDomRepresentation);
		final Integer address;
		Element infoElement = getMandatoryDescendant(jDomRepresentation, "EtherCAT", "Slave", "Info");		
		// PhysAddr is optional; without it the box gets a null address, is left out of the
		// port-to-box map and cannot be found by address.
		if (infoElement.getChild("PhysAddr") != null) {
			// The text is parsed as decimal, so "1001" gives 1001; any text that is not decimal
			// makes Integer.parseInt throw NumberFormatException.
			address = Integer.parseInt(infoElement.getChild("PhysAddr").getValue());
		}
		else {
			address = null;
		}
		// The identity is read from the same Info element that supplied the address.
		CANopenIdentity identity = CANopenIdentityFactory.createFromElement(getMandatoryDescendant(jDomRepresentation, "EtherCAT", "Slave", "Info"));
		Element slaveElement = getMandatoryDescendant(jDomRepresentation, "EtherCAT", "Slave");
		List<Element> previousPortElements = slaveElement.getChildren("PreviousPort");
		Integer previousPort = null;
		for (Element previousPortElement : previousPortElements) {
			// The attribute has to be exactly "true"; a missing Selected attribute gives null, and
			// that entry is skipped.
			if ("true".equals(previousPortElement.getAttributeValue("Selected"))) {
				// If a selected entry has no PhysAddr child, getChildText returns null and
				// Integer.parseInt(null) throws NumberFormatException.
				previousPort = Integer.parseInt(previousPortElement.getChildText("PhysAddr"));
				break;
			}
		}
		return new EtherCATBoxImpl(name, path, address, objectId, identity, previousPort, portToBoxMap);
	}
}
