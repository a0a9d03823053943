package de.melvelor.connectivity.api.canopen;

import de.melvelor.connectivity.api.ethercat.AmsNetId;
import de.melvelor.loosecoupling.property.Listenable;

/**
 * Represents a peer of the controller known as a CANopen master. 
 */
public interface CANopenMasterDevice {

	/**
	 * Returns the net id of the ADS peer.
	 * @return
	 * 		the net id
	 */
	public AmsNetId getNetId();
	
	/**
	 * @return
	 * 		the connection activity observable of this ADS peer
	 */
	public Listenable<CANopenConnectionState> getCANopenConnectionStateListenable();
}
