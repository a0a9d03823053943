/*
 * Builds a CANopen box from a box node's JDOM form. Name and path come from the ItemName and
 * PathName children, while the node id and identity are read from the BoxDef/CanOpenSlave element.
 * A missing mandatory element raises ConnectivityException.
 */
package de.melvelor.connectivity.impl.system.entities.devices.canopenmaster;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractFactory;
import de.melvelor.connectivity.impl.system.entities.devices.CANopenIdentityFactory;

import org.jdom.Element;

class BoxFactory extends AbstractFactory {
	
	/**
	 * Create new CANOpen box
	 * @param jDomRepresentation
	 * @return
	 * @throws ConnectivityException
	 */
	Box createBox(Element jDomRepresentation) throws ConnectivityException {
		String name = getName(jDomRepresentation);
		String path = getPath(jDomRepresentation);
		
		Element canOpenSlaveElement = getMandatoryDescendant(jDomRepresentation, "BoxDef", "CanOpenSlave");
		// getValue gives the concatenated text of NodeId; non-numeric text throws
		// NumberFormatException rather than ConnectivityException, as do missing identity fields
		// in the next call.
		Integer nodeId = Integer.parseInt(getMandatoryDescendant(canOpenSlaveElement, "NodeId").getValue());
		CANopenIdentity identity = CANopenIdentityFactory.createFromElement(canOpenSlaveElement);
		
		return new CANopenBoxImpl(name, path, nodeId, identity);
	}

}
