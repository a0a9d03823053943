/*
 * Combines two independent inputs into one published ConnectionState: the box-states adapter's
 * connection state, received through an inner listener, and the system state, received through
 * changed(SystemState). Each input is stored through a synchronized setter, and
 * changeConnectedState then recomputes the result. It publishes a ConnectedImpl, built from the
 * holder's ADS client, only when the adapter reports CONNECTED and an AdsClientHolder is present;
 * otherwise it publishes NotConnected. start supplies the adapter and SDO description that a
 * connected state needs, and it must run before shutdown, which detaches the listener from that
 * same adapter.
 */
package de.melvelor.connectivity.twincat.ethercat;

import de.melvelor.connectivity.api.ethercat.AmsNetId;
import de.melvelor.connectivity.api.ethercat.ConnectionState;
import de.melvelor.connectivity.api.ethercat.EtherCATDevice;
import de.melvelor.connectivity.api.ethercat.NotConnected;
import de.melvelor.connectivity.api.system.states.SystemState;
import de.melvelor.connectivity.impl.system.states.AdsClientHolder;
import de.melvelor.connectivity.twincat.ads.AdsClient;
import de.melvelor.connectivity.twincat.canopen.sdo.SDODescription;
import de.melvelor.connectivity.twincat.ethercatadapter.EtherCATBoxStatesAdapter;
import de.melvelor.loosecoupling.property.Listenable;
import de.melvelor.loosecoupling.property.util.DefaultPropertyManager;

import org.apache.log4j.Logger;

/**
 * Implements an EtherCAT device.
 *
 * @see EtherCATDevice
 */
public class EtherCATDeviceImpl implements EtherCATDevice, Listenable.Listener<SystemState> {

    private static final Logger log = Logger.getLogger(EtherCATDeviceImpl.class);

    private static final int ADSMASTER_PORT = 0xFFFF;  // default ADS port of EtherCAT master

    /**
     * Kept as a string because createConnectedState passes it both to getAdsDeviceConnection and
     * to ConnectedImpl.
     */
    private final String etherCatNetId;  // String representation of AMS NetId of this EtherCAT device
    private AmsNetId netId;   // representation of AmsNetId of this EtherCat Device
    private EtherCATBoxStatesAdapter etherCATBoxStatesAdapter;

    private SDODescription sdoDiscription;

    /**
     * Holder from the most recent SystemState that was an AdsClientHolder; any other state resets
     * it to null.
     */
    private AdsClientHolder adsClientHolder;
    /**
     * Null until the adapter's first notification, and CONNECTED.equals(null) is false, so until
     * then the device counts as not connected.
     */
    private EtherCATBoxStatesAdapter.AdapterConnectionState etherCATBoxStatesAdapterConnectionState;

    /**
     * Its changeable side is written only by changeConnectedState; getConnectionStateListenable
     * exposes its listenable side.
     */
    private DefaultPropertyManager<ConnectionState> etherCATConnectionState = new DefaultPropertyManager<>(EtherCATDeviceImpl.class.getSimpleName());

    public EtherCATDeviceImpl(String etherCatNetId) {

        this.etherCatNetId = etherCatNetId;

        netId = new AmsNetId(etherCatNetId);
    }


    /**
     * The listener is registered after both fields are set, so any notification it receives
     * already finds the adapter and SDO description that createConnectedState uses.
     */
    public void start(EtherCATBoxStatesAdapter newEtherCATBoxStatesAdapter, SDODescription newSDODiscription) {
        this.etherCATBoxStatesAdapter = newEtherCATBoxStatesAdapter;
        this.sdoDiscription = newSDODiscription;
        this.etherCATBoxStatesAdapter.getAdapterConnectionStateListenable().addListener(adapterConnectionStateListener);
    }

    /**
     * Requires a prior start, because the adapter field is set only there.
     */
    public void shutdown() {
        this.etherCATBoxStatesAdapter.getAdapterConnectionStateListenable().removeListener(adapterConnectionStateListener);
    }


    @Override
    public AmsNetId getNetId() {
        return netId;
    }


    @Override
    public Listenable<ConnectionState> getConnectionStateListenable() {
        return etherCATConnectionState.getListenable();
    }


    /**
     * Held in a field so the same instance is added in start and removed in shutdown.
     */
    private Listenable.Listener<EtherCATBoxStatesAdapter.AdapterConnectionState> adapterConnectionStateListener = new Listenable.Listener<EtherCATBoxStatesAdapter.AdapterConnectionState>() {

        @Override
        public void changed(EtherCATBoxStatesAdapter.AdapterConnectionState state) {
            if (log.isDebugEnabled())
                log.debug("Got new AdapterConnectionState: " + state);
            // The state is stored before the recompute, so changeConnectedState reads the new
            // value.
            setAdapterConnectionState(state);
            changeConnectedState();
        }
    };


    /**
     * Incoming {@link AdsClientHolder} by {@link SystemState}s.
     */
    @Override
    public void changed(SystemState state) {
        // Any state that is not an AdsClientHolder, including null, clears the holder.
        if (state instanceof AdsClientHolder) {
            setAdsClientHolder((AdsClientHolder) state);
            if (log.isDebugEnabled())
                log.debug("Got ADS client: " + getAdsClientHolder().getAdsClient());
        } else {
            setAdsClientHolder(null);
            log.debug("Got no ADS client.");
        }
        changeConnectedState();
    }


    private synchronized void setAdapterConnectionState(EtherCATBoxStatesAdapter.AdapterConnectionState state) {
        this.etherCATBoxStatesAdapterConnectionState = state;
    }

    private synchronized EtherCATBoxStatesAdapter.AdapterConnectionState getAdapterConnectionState() {
        return etherCATBoxStatesAdapterConnectionState;
    }

    private synchronized void setAdsClientHolder(AdsClientHolder state) {
        this.adsClientHolder = state;
    }

    private synchronized AdsClientHolder getAdsClientHolder() {
        return adsClientHolder;
    }


    /**
     * Synchronized like the accessors, so the holder cannot be cleared between its check and its
     * use, and the states of the two listeners are published in the order they were decided.
     */
    private synchronized void changeConnectedState() {
        // Example: adapter CONNECTED but no holder gives NotConnected; holder set but adapter
        // state still null also gives NotConnected.
        if (EtherCATBoxStatesAdapter.AdapterConnectionState.CONNECTED.equals(getAdapterConnectionState()) && getAdsClientHolder() != null) {
            log.debug("Changing EtherCATState to Connected");
            // Each recompute that meets both conditions builds a new ConnectedImpl and a new
            // device connection, even when neither input changed.
            etherCATConnectionState.getChangeable().change(createConnectedState(getAdsClientHolder().getAdsClient()));
        } else {
            log.debug("Changing EtherCATState to NotConnected");
            etherCATConnectionState.getChangeable().change(new NotConnected() {
            });
        }
    }


    /**
     * Opens the ADS connection to the master port of this NetId and hands it to ConnectedImpl
     * together with the adapter and SDO description from start.
     */
    private ConnectedImpl createConnectedState(AdsClient adsClient) {
        return new ConnectedImpl(adsClient, adsClient.getAdsDeviceConnection(etherCatNetId, ADSMASTER_PORT), etherCatNetId, etherCATBoxStatesAdapter, sdoDiscription);
    }
}
