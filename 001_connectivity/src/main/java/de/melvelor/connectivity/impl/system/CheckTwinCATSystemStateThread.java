/*
 * Polls the system state on a background thread and pushes each change into the system control as
 * a state class. The first commit is Unknown, and each loop reads the state through the lazily
 * created server. A new state class is committed only when the raw value differs from the last
 * committed one. A connectivity failure resets the state to Unknown. An interrupt ends the thread,
 * whether it is seen by the loop check or arrives during the sleep.
 */
package de.melvelor.connectivity.impl.system;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.states.Configurable;
import de.melvelor.connectivity.api.system.states.Running;
import de.melvelor.connectivity.api.system.states.Stopped;
import de.melvelor.connectivity.api.system.states.SystemState;
import de.melvelor.connectivity.api.system.states.Unknown;
import de.melvelor.connectivity.impl.system.systemcontrol.TwinCATSystemControlImpl;
import de.melvelor.connectivity.impl.system.twincatwrapper.LazySystemServerFactory;

import org.apache.log4j.Logger;

public class CheckTwinCATSystemStateThread extends Thread {
    
    private static final Logger log = Logger.getLogger(CheckTwinCATSystemStateThread.class);
    
    /**
     * Raw state value that maps to Configurable; the values 5 and 6 are matched as literals in
     * commitState.
     */
    private static final short ADSSTATE_CONFIG = 15;
    
    private final TwinCATSystemControlImpl systemControl;
    
    private final LazySystemServerFactory lazySystemServerFactory;
    
    private final long checkStateIntervalMs;
    
    /**
     * Last raw value passed to commitState; null means the state is unknown. Only the polling
     * thread reads or writes it.
     */
    private Integer committetTCSystemState;
    
    public CheckTwinCATSystemStateThread(LazySystemServerFactory lazySystemServerFactory,
                                         TwinCATSystemControlImpl systemControl,
                                         long checkStateIntervalMs) {
        super("CheckTwinCATSystemStateThread");
        this.lazySystemServerFactory = lazySystemServerFactory;
        this.systemControl = systemControl;
        this.checkStateIntervalMs = checkStateIntervalMs;
    }
    
    @Override
    public void run() {
        try {
            // Publishes Unknown before the first poll, so the system control has a defined state
            // even if the first read fails.
            this.commitState(null);
            while (!interrupted()) {
                try {
                    Integer state = this.lazySystemServerFactory.lazyCreate().getSystemState();
                    // The comparison skips commits while the value is unchanged, so the system
                    // control is only told about real changes.
                    if (!state.equals(this.committetTCSystemState)) {
                        log.debug("Observed change of TwinCAT system state from "
                                  + this.committetTCSystemState
                                  + " to "
                                  + state);
                        this.commitState(state);
                    }
                    log.debug("TCATState: " + this.committetTCSystemState);
                } catch (ConnectivityException e) {
                    log.error("checkState() failed: ", e);
                    // Commits Unknown only on the first failure after a known state, so repeated
                    // failures do not re-commit Unknown on every interval.
                    if (this.committetTCSystemState != null) {
                        this.commitState(null);
                    }
                }
                // The sleep throws InterruptedException when the thread is interrupted, which
                // exits the loop through the outer catch.
                sleep(this.checkStateIntervalMs);
            }
        } catch (InterruptedException e) {
            log.debug("Thread ends because: ", e);
        }
    }
    
    /**
     * Maps the raw value to a state class: null gives Unknown, 5 gives Running, 6 gives Stopped,
     * 15 gives Configurable, and any other value is logged and gives Unknown. For example, a raw
     * value of 6 commits Stopped.
     */
    private void commitState(Integer state) {
        this.committetTCSystemState = state;
        
	    Class<? extends SystemState> targetStateClass;
	    
        if (this.committetTCSystemState == null) {
            targetStateClass = Unknown.class;
        } else {
            switch (this.committetTCSystemState.shortValue()) {
	            case 5:
	            	targetStateClass = Running.class;
	            	break;
	            case 6:
	            	targetStateClass = Stopped.class;
	            	break;
	            case ADSSTATE_CONFIG:
	            	targetStateClass = Configurable.class;
	            	break;
	            default: 	
	                log.error("unknown state value: "
	                          + this.committetTCSystemState);
	                targetStateClass = Unknown.class;
            }
        }
        
        this.systemControl.setCurrentSystemState(targetStateClass);
    }
}
