/*
 * Turns TwinCAT system state changes into a PLC connection state that other code can listen to. A
 * running state that also carries an ADS client makes a background thread run
 * PlcConnectionCreationCallable, which writes the connected state through this manager's
 * Changeable. Any other state stops that thread and publishes PlcNotConnected. The thread field is
 * the only state kept between calls, and only the not-running branch clears it.
 */
package de.melvelor.connectivity.twincat;

import de.melvelor.connectivity.api.state.PlcConnectionState;
import de.melvelor.connectivity.api.state.PlcNotConnected;
import de.melvelor.connectivity.api.system.states.Running;
import de.melvelor.connectivity.api.system.states.SystemState;
import de.melvelor.connectivity.impl.system.states.AdsClientHolder;
import de.melvelor.connectivity.twincat.ads.AdsClient;
import de.melvelor.loosecoupling.property.Listenable;
import de.melvelor.loosecoupling.property.util.DefaultPropertyManager;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.log4j.Logger;

public class PlcConnectionStateManager implements Listenable.Listener<SystemState> {

    private static final Logger log = Logger.getLogger(PlcConnectionStateManager.class);
    
    private final DefaultPropertyManager<PlcConnectionState> connectionStatePropertyManager;

    private final String plcNetId;

    private final int amsPort;

    private final long createConnectionStateIntervalMs;

    /**
     * Set when an attempt thread starts and kept after that thread finishes. While it is non-null,
     * further running states start nothing new; only a non-running state resets it.
     */
    private Thread createConnectionStateThread = null;

    public PlcConnectionStateManager(String plcNetId, int amsPort, long createConnectionStateIntervalMs) {
        log.debug("constructor: "
                            + "plcNetId='"
                            + plcNetId
                            + ":"
                            + amsPort
                            + "' interval="
                            + createConnectionStateIntervalMs);
        this.plcNetId = plcNetId;
        this.amsPort = amsPort;
        this.createConnectionStateIntervalMs = createConnectionStateIntervalMs;
        this.connectionStatePropertyManager = new DefaultPropertyManager<PlcConnectionState>(PlcConnectionStateManager.class.getSimpleName());
    }
    
    public Listenable<PlcConnectionState> getConnectionStateListenable() {
        return connectionStatePropertyManager.getListenable();
    }

    @Override
    public void changed(final SystemState state) {
        log.debug("TwinCATSystemState changed to " + state);
        
        // Both checks are needed: a running state without an ADS client falls into the else branch
        // and is treated like a state that is not running.
        if (state instanceof Running
                && state instanceof AdsClientHolder) {
 
            // AdsClient ready, create Plc Server
            AdsClientHolder holder = (AdsClientHolder) state;
            AdsClient adsClient = holder.getAdsClient();
            Callable<PlcConnectionState> createState = new PlcConnectionCreationCallable(
                    createConnectionStateIntervalMs, 
                    adsClient, 
                    plcNetId, 
                    amsPort, 
                    connectionStatePropertyManager.getChangeable());
            
            log.debug("create and aktivate Connected ConnectionState");
            if (createConnectionStateThread == null) {
                log.debug("create new thread");
                // The FutureTask wrapper captures whatever call throws, including the
                // InterruptedException on shutdown. That exception therefore never reaches the
                // thread's uncaught handler, and it is not read back here because the task is not
                // kept.
                createConnectionStateThread = new Thread(
                        new FutureTask<PlcConnectionState>(createState)
                        );
                createConnectionStateThread.setName("createConnectionStateThread" + createConnectionStateThread.getId());
                createConnectionStateThread.start();
            }
            else {
                log.debug("thread already running");
            }
        }
        else {
            
            // not ready, set property to default state
            log.debug("set ConnectionState to NotConnected");
            
            if (createConnectionStateThread != null) {
                // Interrupting ends the callable's sleep or trips its interrupt check. join then
                // blocks this listener call until the running attempt returns, so the NotConnected
                // value below is published after any last connected value that thread sets.
                createConnectionStateThread.interrupt();
                try {
                    createConnectionStateThread.join();
                } catch (InterruptedException e) {
                    // If this caller is interrupted while waiting, the field is still cleared and
                    // NotConnected is still published, without waiting for the old thread to end.
                    log.debug("Thread ends because: ", e);
                }
                createConnectionStateThread = null;
            }
            connectionStatePropertyManager.getChangeable().change(new PlcNotConnected());
        }
    }
    
}
