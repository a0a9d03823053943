/*
 * Tracks the connection state of one CANopen master by listening to system states and publishing
 * either a connected or a not-connected state to its listeners. start must supply the SDO
 * description before a system state carrying an ADS client arrives, because each new connected
 * state is built with that description. Each state change first stops the SDO worker of the
 * previous connected state, then publishes a new one.
 */
package de.melvelor.connectivity.twincat.canopen;

import de.melvelor.connectivity.api.canopen.CANopenConnectionState;
import de.melvelor.connectivity.api.canopen.CANopenMasterDevice;
import de.melvelor.connectivity.api.canopen.CANopenNotConnected;
import de.melvelor.connectivity.api.ethercat.AmsNetId;
import de.melvelor.connectivity.api.system.states.SystemState;
import de.melvelor.connectivity.impl.system.states.AdsClientHolder;
import de.melvelor.connectivity.twincat.ads.AdsClient;
import de.melvelor.connectivity.twincat.canopen.sdo.SDODescription;
import de.melvelor.loosecoupling.property.Listenable;
import de.melvelor.loosecoupling.property.util.DefaultPropertyManager;

import org.apache.log4j.Logger;

public class CANopenMasterDeviceImpl implements CANopenMasterDevice, Listenable.Listener<SystemState> {
	private static final Logger log = Logger.getLogger(CANopenMasterDeviceImpl.class);
	
	private final String canOpenNetId;
	private final AmsNetId netId;
	private final DefaultPropertyManager<CANopenConnectionState> canOpenConnectionState;
	private SDODescription sdoDiscription;
	/**
	 * The connected state published last. Its ADS client is terminated on the next system state,
	 * so its SDO worker is shut down then, or at shutdown.
	 */
	private CANopenConnectedImpl canOpenConnected;

	public CANopenMasterDeviceImpl(String canopenMasterNetId) {
		this.canOpenNetId = canopenMasterNetId;
		// The NetId string is also kept raw, since CANopenConnectedImpl addresses devices with it.
		this.netId = new AmsNetId(canopenMasterNetId);
		this.canOpenConnectionState = new DefaultPropertyManager<CANopenConnectionState>(CANopenMasterDeviceImpl.class.getSimpleName());
	}

	public void start(SDODescription newSDODiscription) {
		this.sdoDiscription = newSDODiscription;
	}
	
	public synchronized void shutdown() {
		if (canOpenConnected != null) {
			canOpenConnected.singleExecutorService.shutdown();
		}
	}

	@Override
	public AmsNetId getNetId() {
		return netId;
	}

	@Override
	public Listenable<CANopenConnectionState> getCANopenConnectionStateListenable() {
		return this.canOpenConnectionState.getListenable();
	}

	@Override
	public synchronized void changed(SystemState state) {
		// Stops the worker of the state being replaced, so it accepts no further SDO access; tasks
		// already queued still run.
		shutdown();
		// Only system states that hold an ADS client lead to a connected state; any other state
		// counts as disconnected.
		if (state instanceof AdsClientHolder) {
			AdsClient adsClient = ((AdsClientHolder) state).getAdsClient();
			if(log.isDebugEnabled()) log.debug("Got ADS client: " + adsClient);
			canOpenConnected = new CANopenConnectedImpl(canOpenNetId, adsClient, sdoDiscription);
			canOpenConnectionState.getChangeable().change(canOpenConnected);
		} else {
			log.debug("Got no ADS client.");
			// Listeners receive a new anonymous not-connected instance each time.
			canOpenConnectionState.getChangeable().change(new CANopenNotConnected() {});
		}
	}
}
