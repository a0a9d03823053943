package de.melvelor.connectivity.impl.system.entities.devices.ethercat;

import de.melvelor.connectivity.api.system.properties.AddressInfo;

import org.jdom.Element;

/**
 * Address info that refers to a box by its path in the TwinCAT tree, as the PLC reference of a
 * device that is addressed through that box.
 */
class DeviceReferenceAddressInfo implements AddressInfo {

	private final String boxPath;

	DeviceReferenceAddressInfo(String boxPath) {
		this.boxPath = boxPath;
	}

	/**
	 * Builds a new element on each call, so a caller may attach it anywhere.
	 */
	@Override
	public Element toJDomElement() {
		return new Element("AddressInfo").addContent(new Element("DeviceReference").setText(boxPath));
	}

	@Override
	public String toString() {
		return "[DeviceReferenceAddressInfo(boxPath=" + boxPath + ")]";
	}
}
