/*
 * Exposes whether box state tracking is ready and, for each EtherCAT port, a listenable for that
 * box's current state.
 */
package de.melvelor.connectivity.twincat.ethercatadapter;

import de.melvelor.loosecoupling.property.Listenable;

public interface EtherCATBoxStatesAdapter {

	public static enum AdapterConnectionState {NOT_CONNECTED, CONNECTED};

	Listenable<AdapterConnectionState> getAdapterConnectionStateListenable();

	Listenable<EtherCATBoxState> getEtherCATBoxStateListenable(final int etherCATPort);
}
