package de.melvelor.connectivity.twincat.ethercatadapter;

import de.melvelor.connectivity.api.ethercat.EtherCATStatus;
import de.melvelor.connectivity.api.ethercat.EtherCATWorkingCounterState;
import de.melvelor.connectivity.api.ethercat.LinkStatus;

/*******************************************************************************
 * Provides information about the EtherCAT state, the link status and the working counter state of a box
 *
 */
public interface EtherCATBoxState {

	/**
	 * EtherCAT status of the box, taken from the low byte of the PLC state word.
	 */
	public EtherCATStatus getEtherCATStatus();

	public LinkStatus getLinkStatus();

	/**
	 * Derived from the struct's boolean WcState, where true signals a transmission error to the
	 * bus coupler.
	 */
	public EtherCATWorkingCounterState getWcState();
}
