/*
 * EtherCAT device entity built by DeviceFactory with its name, path and boxes; it hands out copies
 * of the box list and finds boxes by their EtherCAT address.
 */
package de.melvelor.connectivity.impl.system.entities.devices.ethercat;

import de.melvelor.connectivity.api.system.entities.devices.EtherCAT;
import de.melvelor.connectivity.api.system.entities.devices.EtherCATBox;
import de.melvelor.connectivity.impl.system.entities.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collection;

class EtherCATDevice extends AbstractDevice implements EtherCAT {

	private final Collection<EtherCATBox> boxes;
	private final String stringRep;

	EtherCATDevice(String name, String path, Collection<EtherCATBox> boxes) {
		super(name, path);
		this.boxes = boxes;
		this.stringRep = "[EtherCATDevice(name=" + getName() + ", path=" + getPath() + ")]";
	}

	public Collection<EtherCATBox> getBoxes() {
		return new ArrayList<EtherCATBox>(boxes);
	}

	/**
	 * A linear scan that returns the first box, in collection order, whose address equals the
	 * argument, or null if there is none; boxes without an address are skipped, so a null address
	 * is never compared.
	 */
	public EtherCATBox getByEtherCATAddress(int etherCATAddress) {
		for (EtherCATBox box : boxes) {
			if (box.hasAddress() && box.getAddress().equals(etherCATAddress)) {
				return box;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return stringRep;
	}
}
