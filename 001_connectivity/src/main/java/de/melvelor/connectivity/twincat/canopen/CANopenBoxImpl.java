/*
 * Holds one CANopen box address together with the SDO read and write services built for it, and
 * hands back exactly the objects given to the constructor.
 */
package de.melvelor.connectivity.twincat.canopen;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.canopen.CANopenBox;
import de.melvelor.connectivity.api.canopen.sdo.ReadServiceSDO;
import de.melvelor.connectivity.api.canopen.sdo.WriteServiceSDO;

class CANopenBoxImpl implements CANopenBox {

	/**
	 * Stored as passed in; CANopenConnectedImpl passes the port-offset value, not the raw node
	 * address.
	 */
	private final Integer address;
	private final ReadServiceSDO rss;
	private final WriteServiceSDO wss;
	
	CANopenBoxImpl(Integer address, ReadServiceSDO readServiceSDO, WriteServiceSDO writeServiceSDO) {
		this.address = address;
		this.rss = readServiceSDO;
		this.wss = writeServiceSDO;
	}
	
	@Override
	public Integer getAddress() {
		return address;
	}

	@Override
	public ReadServiceSDO getReadServiceSDO() throws ConnectivityException {
		return rss;
	}
	
	@Override
	public WriteServiceSDO getWriteServiceSDO() throws ConnectivityException {
		return wss;
	}
}
