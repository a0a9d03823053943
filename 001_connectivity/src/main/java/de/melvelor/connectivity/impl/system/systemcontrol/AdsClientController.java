/*
 * Keeps at most one AdsClient and rebuilds it on each state switch. The old client is terminated
 * first. A new one is created and initialised only for Configurable or Running; any other state
 * class leaves the caller with null.
 */
package de.melvelor.connectivity.impl.system.systemcontrol;

import de.melvelor.connectivity.api.system.states.Configurable;
import de.melvelor.connectivity.api.system.states.Running;
import de.melvelor.connectivity.api.system.states.SystemState;
import de.melvelor.connectivity.api.system.states.Unknown;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.twincat.ads.AdsClient;

import org.apache.log4j.Logger;

/**
 * Helper to create/delete an AdsClient according to the active {@link SystemState}.
 */
class AdsClientController {
    private static final Logger log = Logger.getLogger(AdsClientController.class);
    
    private AdsClient adsClient;
    private Class<? extends SystemState> stateClass = Unknown.class;
    
    <T extends SystemState> AdsClient getAdsClientForSystemState(Class<T> newStateClass) {
        log.debug("Going to update AdsClient for state of type " + newStateClass);
        // updateAdsClient reads this field rather than a parameter, so it must be set before the
        // update runs.
        this.stateClass = newStateClass;
        updateAdsClient();
        log.debug("Resulting AdsClient is " + this.adsClient);
        return this.adsClient;
    }
    
    private void updateAdsClient() {
        try {
            // Each call terminates the current client first. Running to Running therefore builds a
            // fresh client, while Unknown to Configurable just creates one.
            invalidateAdsClient();
            
            // This is exact Class equality, so a subclass of Configurable or Running gets no
            // client.
            if (stateClass.equals(Configurable.class) || stateClass.equals(Running.class)) {
                renewAdsClient();
            }
        } catch (SystemException e) {
            log.error("Caught exception", e);
            // A failure in terminate or init always ends with the caller getting null.
            this.adsClient = null;
        }
    }
    
    private void renewAdsClient() throws SystemException {
        this.adsClient = new AdsClient();
        this.adsClient.init();
    }
    
    private void invalidateAdsClient() throws SystemException {
        if (this.adsClient != null) {
            this.adsClient.terminate();
            this.adsClient = null;
        }
    }
}
