/*
 * Builds the PLC connection state once an ADS client is available, and keeps retrying until it
 * succeeds or its thread is interrupted. call opens a small pool of ADS connections once, then
 * loops over tryCreatingConnectedState, sleeping the configured interval after each failed
 * attempt. On success the connected state is pushed into the shared Changeable before it is
 * returned, so listeners see it even when the caller ignores the return value.
 */
package de.melvelor.connectivity.twincat;

import de.melvelor.connectivity.api.state.PlcConnected;
import de.melvelor.connectivity.api.state.PlcConnectionState;
import de.melvelor.connectivity.api.state.PlcNotConnected;
import de.melvelor.connectivity.impl.ConnectedImpl;
import de.melvelor.connectivity.twincat.ads.AdsClient;
import de.melvelor.connectivity.twincat.ads.AdsConnection;
import de.melvelor.connectivity.twincat.ads.AdsConnections;
import de.melvelor.connectivity.twincat.plc.Plc;
import de.melvelor.loosecoupling.property.Changeable;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/** {@link Callable} for creating a new {@link PlcConnected}. */
class PlcConnectionCreationCallable implements Callable<PlcConnectionState>{

    private static final Logger log = Logger.getLogger(PlcConnectionCreationCallable.class);
    
    /**
     * Pause in milliseconds between failed attempts; zero makes the loop retry without waiting.
     */
    private final long createConnectionStateIntervalMs;

    private final AdsClient adsClient;

    private final String plcNetId;

    private final int amsPort;

    private Changeable<PlcConnectionState> connectionStateChangeable;

    public PlcConnectionCreationCallable(long createConnectionStateIntervalMs, AdsClient adsClient, 
            String plcNetId, int amsPort, Changeable<PlcConnectionState> connectionStateChangeable) {
        this.createConnectionStateIntervalMs = createConnectionStateIntervalMs;
        this.adsClient = adsClient;
        this.plcNetId = plcNetId;
        this.amsPort = amsPort;
        this.connectionStateChangeable = connectionStateChangeable;
    }
    
    public PlcConnectionState call() throws Exception {
        PlcConnected connected = null;
        PlcNotConnected notConnected = new PlcNotConnected();
        
        // Create AdsConnections
        // Creating PLC server and getting adsConnection for notification, 
        // so notification is used from AdsConnection. 
        int poolCount = 2;
        // Slot 0 comes from getAdsDeviceConnection and supplies the AMS address below. Every
        // further slot gets a fresh connection, so raising poolCount only adds new connections.
        AdsConnection adsConnectionArr[] = new AdsConnection[poolCount];
        adsConnectionArr[0] = adsClient.getAdsDeviceConnection(plcNetId, amsPort);
        for (int i = 1; i < poolCount; i++)
            adsConnectionArr[i] = adsClient.getNewAdsDeviceConnection(plcNetId, amsPort);
        
        // The pool is built once, outside the retry loop, so every attempt reuses the same
        // connections instead of opening new ones.
        AdsConnections adsConnections = new AdsConnections(
                adsConnectionArr, 
                adsClient.getCallbackDispatcher(), 
                adsConnectionArr[0].getAmsAddr(), 
                adsClient.getAdsSyncTimeoutMS());

        // Thread.interrupted clears the interrupt flag as it reads it. An interrupt that arrives
        // during sleep instead makes sleep throw InterruptedException, which leaves call directly.
        do {
            log.debug("trying to create connection");
            connected = tryCreatingConnectedState(adsConnections);
            if (connected != null) {
                break;
            }
            Thread.sleep(createConnectionStateIntervalMs);
        }
        while(!Thread.interrupted());

        // Null here only when the loop ended through the interrupt check, so the caller sees the
        // same exception type on both interrupt paths.
        if (connected == null) {
            throw new InterruptedException();
        }
        
        log.debug("ok, connection created successfully");
        log.debug("change ConnectionState to " + connected);
        connectionStateChangeable.change(connected);
        return connected;
    }

    /** Returns {@link PlcConnected} if successful, otherwise <code>null</code>. */
    private PlcConnected tryCreatingConnectedState(AdsConnections adsConnections) {
        try {
            // Error logging is switched off only around the Plc construction, which may fail on
            // each retry. If that constructor throws, the next line is skipped and logging stays
            // off until an attempt gets past it.
            adsConnections.setIsErrorLoggingEnabled(false);
            Plc plc = new Plc(adsConnections); // hier wird versucht eine Verbindung aufzubauen
            adsConnections.setIsErrorLoggingEnabled(true);
            
            return new ConnectedImpl(plc.getServer(), plc.getTypeInfo(), 
                    plc.getVarInfo(), adsConnections.getAdsConnection().getMemoryLayout());
        }
        catch (Exception e) {
            // Any exception counts as a failed attempt and is logged at debug level only; the null
            // return tells call to sleep and try again.
            log.debug("caught exception while creating connection: ", e);
        }
        return null;
    }
}
