/*
 * Builds a Box from a JDOM element by reading its name and path through the inherited getName and
 * getPath, and creates a DefaultBoxImpl tied to the ProfinetSlave class.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profinetslave;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.ProfinetSlave;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractFactory;
import de.melvelor.connectivity.impl.system.entities.devices.DefaultBoxImpl;

import org.jdom.Element;

class BoxFactory extends AbstractFactory {

	Box createBox(final Element jDomRepresentation) throws ConnectivityException {
		return new DefaultBoxImpl(ProfinetSlave.class, getName(jDomRepresentation), getPath(jDomRepresentation));
	}

}
