/*
 * Holds, in final fields, the EtherCAT state and the link status of one box, and prints both for
 * logging.
 */
package de.melvelor.connectivity.twincat.ethercat;

import de.melvelor.connectivity.api.ethercat.BoxStatus;
import de.melvelor.connectivity.api.ethercat.EtherCATStatus;
import de.melvelor.connectivity.api.ethercat.LinkStatus;

class BoxStatusImpl implements BoxStatus {

	private final EtherCATStatus etherCatStatus;
	private final LinkStatus linkStatus;
	
	public BoxStatusImpl(EtherCATStatus etherCatStatus, LinkStatus linkStatus) {
		super();
		this.etherCatStatus = etherCatStatus;
		this.linkStatus = linkStatus;
	}

	@Override
	public EtherCATStatus getEtherCatStatus() {
		return etherCatStatus;
	}

	@Override
	public LinkStatus getLinkStatus() {
		return this.linkStatus;
	}
	
	@Override
	public String toString() {
		// Relies on the toString of both parts and prints null for a missing one.
		return "{ etherCatStatus="+etherCatStatus+" linkStatus="+linkStatus+"}";
	}

}
