package de.melvelor.connectivity.api.system.properties;

import org.jdom.Element;

/**
 * Common base of AddressInfo, FieldbusAddress and StationNumber, so that each can be written as
 * XML.
 */
public interface JDomRepresentable {
	/**
	 * Returns a JDom representation of this object
	 */
	public Element toJDomElement();
}
