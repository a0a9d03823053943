/*
 * EtherCAT box entity holding the values that BoxFactory read from the node's XML, including an
 * optional address and the physical address of its previous port. The previous box itself is not
 * stored. It is looked up on each call in the port-to-box map that all boxes of one device share,
 * so the answer reflects whatever that map holds at the time of the call. The string form and the
 * address info are computed once, in the constructor.
 */
package de.melvelor.connectivity.impl.system.entities.devices.ethercat;

import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;
import de.melvelor.connectivity.api.system.entities.devices.EtherCAT;
import de.melvelor.connectivity.api.system.entities.devices.EtherCATBox;
import de.melvelor.connectivity.api.system.properties.AddressInfo;
import de.melvelor.connectivity.impl.system.entities.devices.DefaultBoxImpl;

import java.util.Map;

class EtherCATBoxImpl extends DefaultBoxImpl implements EtherCATBox {

	private final Integer address;
	private final String objectId;
	private final CANopenIdentity identity;
	private final Integer previousPort;
	/**
	 * Shared rather than copied: EtherCATDeviceType keeps filling this map while it creates later
	 * boxes, so a box can find a predecessor that was created after it.
	 */
	private final Map<Integer, EtherCATBoxImpl> portToBoxMap;
	private final String stringRep;
	private final DeviceReferenceAddressInfo deviceReferenceAddressInfo;

	EtherCATBoxImpl(String name, String path, Integer address, String objectId, CANopenIdentity identity, Integer previousPort,
			Map<Integer, EtherCATBoxImpl> portToBoxMap) {
		super(EtherCAT.class, name, path);
		this.address = address;
		this.objectId = objectId;
		this.identity = identity;
		this.previousPort = previousPort;
		this.portToBoxMap = portToBoxMap;
		this.stringRep = "[EtherCATBoxImpl(name=" + getName() + ", path=" + getPath() + ", identity=" + identity + ", address=" + address
				+ ", previousPort=" + previousPort + ")]";
		this.deviceReferenceAddressInfo = new DeviceReferenceAddressInfo(getPath());
	}

	@Override
	public boolean hasAddress() {
		return address != null;
	}

	@Override
	public Integer getAddress() {
		return address;
	}

	public String getObjectId() {
		return objectId;
	}

	public boolean hasPreviousBox() {
		// Example: with previousPort 1001 and a map holding key 1001 the result is true; a null
		// previousPort finds nothing unless the map has a null key, which EtherCATDeviceType never
		// adds because it only puts boxes that have an address.
		return portToBoxMap.containsKey(previousPort);
	}

	public EtherCATBox getPreviousBox() {
		return portToBoxMap.get(previousPort);
	}

	public CANopenIdentity getCANopenIdentity() {
		return identity;
	}

	@Override
	public String toString() {
		return stringRep;
	}

	public AddressInfo getDeviceReferenceAddressInfo() {
		return deviceReferenceAddressInfo;
	}
}
