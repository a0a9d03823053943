/*
 * Holds one immutable snapshot of a box's EtherCAT status, link status and working counter state,
 * fixed in the constructor and returned unchanged by the getters.
 */
package de.melvelor.connectivity.twincat.ethercatadapter;

import de.melvelor.connectivity.api.ethercat.EtherCATStatus;
import de.melvelor.connectivity.api.ethercat.EtherCATWorkingCounterState;
import de.melvelor.connectivity.api.ethercat.LinkStatus;

class EtherCATBoxStateImpl implements EtherCATBoxState {

	private final EtherCATStatus etherCATStatus;
	private final LinkStatus linkStatus;
	private final EtherCATWorkingCounterState wcState;

	/**
	 * No argument is checked, so a null passed here is returned as is by its getter.
	 */
	EtherCATBoxStateImpl(EtherCATStatus etherCATStatus, LinkStatus linkStatus,
	                     EtherCATWorkingCounterState wcState) {
		super();
		this.etherCATStatus = etherCATStatus;
		this.linkStatus = linkStatus;
		this.wcState = wcState;
	}

    @Override
	public EtherCATStatus getEtherCATStatus() {
		return etherCATStatus;
	}

    @Override
	public LinkStatus getLinkStatus() {
		return linkStatus;
	}

    @Override
	public EtherCATWorkingCounterState getWcState() {
		return wcState;
	}
}
