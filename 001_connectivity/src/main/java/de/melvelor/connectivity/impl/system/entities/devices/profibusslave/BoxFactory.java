/*
 * Turns a Profibus slave box's JDOM element into a box object, tagged with the Profibus slave type
 * and carrying the name and path read by the inherited helpers.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profibusslave;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.ProfibusSlave;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractFactory;
import de.melvelor.connectivity.impl.system.entities.devices.DefaultBoxImpl;

import org.jdom.Element;

class BoxFactory extends AbstractFactory {

	Box createBox(Element jDomRepresentation) throws ConnectivityException {
		// The name and path are read before the box exists, so a failed read ends the call with no
		// box built.
		return new DefaultBoxImpl(ProfibusSlave.class, getName(jDomRepresentation), getPath(jDomRepresentation));
	}
}
