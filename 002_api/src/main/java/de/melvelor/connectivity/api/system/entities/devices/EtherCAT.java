package de.melvelor.connectivity.api.system.entities.devices;

/**
 * Entity containing the EtherCATDevice Adapter or Terminal
 * 
 */
public interface EtherCAT extends Device, BoxHolder<EtherCATBox> {

	/**
	 * returns the Box identified by the passed EtherCAT address, if it exists.
	 * 
	 * @param etherCATAddress
	 * @return
	 */
	EtherCATBox getByEtherCATAddress(int etherCATAddress);
}
