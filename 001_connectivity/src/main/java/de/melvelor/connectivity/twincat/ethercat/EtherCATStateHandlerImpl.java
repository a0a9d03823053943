/*
 * Drives one EtherCAT box to PRE_OP or OP by writing requested states through
 * EtherCATDeviceAdsInterface and polling a cached state that only the box-state listener updates.
 * The constructor seeds the cache with UNKNOWN and subscribes to the adapter's listenable for this
 * address if one exists; without it the cache stays UNKNOWN and both transitions throw at once.
 * Each transition writes one step, sleeps in short slices until the listener reports that step's
 * target, then writes the next step, all within one deadline. The listener thread and the calling
 * thread share currentState only through synchronized accessors.
 */
package de.melvelor.connectivity.twincat.ethercat;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.ethercat.EtherCATStateHandler;
import de.melvelor.connectivity.api.ethercat.EtherCATStatusDetails;
import de.melvelor.connectivity.twincat.ethercatadapter.EtherCATBoxState;
import de.melvelor.connectivity.twincat.ethercatadapter.EtherCATBoxStatesAdapter;
import de.melvelor.loosecoupling.property.Listenable;

import org.apache.log4j.Logger;

/**
 * Provides the state handling for a device.
 */
class EtherCATStateHandlerImpl implements EtherCATStateHandler {

    private static final Logger logger = Logger.getLogger(EtherCATStateHandlerImpl.class);

    /**
     * The deadline counts from method entry and is checked once per loop pass, after the sleep or
     * the write, so a call can run past it by about one pass.
     */
    private static final int TIMEOUT_MS = 30000; // 30 seconds
    private static final int SHORT_SLEEP_TIME_MS = 33; // poll interval in ms

    private final Integer address;
    private final EtherCATDeviceAdsInterface adsInterface;

    /**
     * Written only through setEtherCATState by stateListener; read again and again by the
     * transition loops.
     */
    private EtherCATStatusDetails currentState;

    /**
     * Provides the state handling for a device.
     *
     * @param address                The address of the box.
     * @param etherCATBoxStatsAdapter The adapter to get the current state.
     * @param adsInterface           The interface to write the state.
     */
    EtherCATStateHandlerImpl(Integer address, EtherCATBoxStatesAdapter etherCATBoxStatsAdapter, EtherCATDeviceAdsInterface adsInterface) {
        this.address = address;
        this.adsInterface = adsInterface;

        currentState = EtherCATStatusDetails.UNKNOWN;
        // A null listenable means no subscription at all.
        if (etherCATBoxStatsAdapter.getEtherCATBoxStateListenable(address) != null)
            etherCATBoxStatsAdapter.getEtherCATBoxStateListenable(address).addListener(stateListener);
    }


    private Listenable.Listener<EtherCATBoxState> stateListener = new Listenable.Listener<EtherCATBoxState>() {
        @Override
        public void changed(EtherCATBoxState state) {
            if (state != null) {
                // Only the EtherCAT status details are kept; the rest of the box state is not used
                // here.
                setEtherCATState(state.getEtherCATStatus().getDetails());
            } else
                setEtherCATState(EtherCATStatusDetails.UNKNOWN);
        }
    };


    private synchronized void setEtherCATState(EtherCATStatusDetails newState) {
        if (logger.isDebugEnabled())
            logger.debug("etherCAT state changed to:" + newState + " - address:" + address);
        this.currentState = newState;
    }


    private synchronized EtherCATStatusDetails getEtherCATState() {
        return this.currentState;
    }


    @Override
    public void goToPreOperationalState() throws ConnectivityException {

        if (logger.isDebugEnabled())
            logger.debug("go to PreOP state - address: " + address);

        // Fails before the loop because no switch case handles UNKNOWN, so no write would ever be
        // issued.
        if (getEtherCATState().equals(EtherCATStatusDetails.UNKNOWN))
            throw new ConnectivityException("Unknown etherCAT state of device " + address);

        // Stays null until the first write; while it is null, each pass goes straight to the
        // switch instead of sleeping.
        EtherCATStatusDetails nextState = null;
        long startTime = System.currentTimeMillis();
        long endTime = startTime + TIMEOUT_MS;

        while (getEtherCATState() != EtherCATStatusDetails.PRE_OP) {
            // Sleeps while a requested step is pending. If a state other than nextState and PRE_OP
            // is reported, for example a drop to INIT, the loop keeps sleeping until the deadline
            // and writes nothing more.
            if ((nextState != null) && (getEtherCATState() != nextState)) {
                // sleep a short interval to check the state frequently
                // while waiting for the requested state change
                try {
                    Thread.currentThread().sleep(SHORT_SLEEP_TIME_MS);
                } catch (InterruptedException exception) {
                    // Interruption ends the transition, with the InterruptedException wrapped as
                    // the cause.
                    throw new ConnectivityException("Unexpected interruption.", exception);
                }
            } else {

                // determine current state and pass next state
                if (logger.isDebugEnabled())
                    logger.debug("current state - address:" + address + " " + getEtherCATState());

                // OP, SAVE_OP and INIT each request PRE_OP directly; any other value writes
                // nothing and leaves nextState unchanged.
                switch (getEtherCATState()) {
                    case OP:    // OP->PreOp
                        adsInterface.writeStatus(address, EtherCATStatusDetails.PRE_OP);
                        nextState = EtherCATStatusDetails.PRE_OP;
                        break;
                    case SAVE_OP:    // SafeOP->PreOp
                        adsInterface.writeStatus(address, EtherCATStatusDetails.PRE_OP);
                        nextState = EtherCATStatusDetails.PRE_OP;
                        break;
                    case INIT:
                        adsInterface.writeStatus(address, EtherCATStatusDetails.PRE_OP);
                        nextState = EtherCATStatusDetails.PRE_OP;
                        break;
                }
            }

            // a timeout occurred while waiting for the etherCAT master to respond
            if (System.currentTimeMillis() >= endTime) {
                // nextState in the message is null if the deadline passed before any write.
                throw new ConnectivityException("Timeout occured while etherCAT device " + address + " - etherCAT state change to:" + nextState);
            }
        }

        if (logger.isDebugEnabled())
            logger.debug("current state - address:" + address + " " + getEtherCATState());
    }

    @Override
    public void goToOperationalState() throws ConnectivityException {

        if (logger.isDebugEnabled())
            logger.debug("go to OP state - address: " + address);

        if (getEtherCATState().equals(EtherCATStatusDetails.UNKNOWN))
            throw new ConnectivityException("Unknown etherCAT state of device " + address);

        EtherCATStatusDetails nextState = null;
        long startTime = System.currentTimeMillis();
        long endTime = startTime + TIMEOUT_MS;

        while (getEtherCATState() != EtherCATStatusDetails.OP) {
            if ((nextState != null) && (getEtherCATState() != nextState)) {
                // sleep a short interval to check the state frequently
                // while waiting for the requested state change
                try {
                    Thread.currentThread().sleep(SHORT_SLEEP_TIME_MS);
                } catch (InterruptedException exception) {
                    throw new ConnectivityException("Unexpected interruption.", exception);
                }
            } else {

                // determine current state and pass next state
                if (logger.isDebugEnabled())
                    logger.debug("current state - address:" + address + " " + getEtherCATState());

                // Example from INIT: write PRE_OP and wait for it, then write SAVE_OP and wait,
                // then write OP. That is three writes, each followed by polling.
                switch (getEtherCATState()) {
                    // Only SAVE_OP is requested here; OP is written on a later pass, once SAVE_OP
                    // has been reported.
                    case PRE_OP:  // PreOp->SafeOP->OP
                        adsInterface.writeStatus(address, EtherCATStatusDetails.SAVE_OP);
                        nextState = EtherCATStatusDetails.SAVE_OP;
                        break;
                    case SAVE_OP:  // SafeOP->OP
                        adsInterface.writeStatus(address, EtherCATStatusDetails.OP);
                        nextState = EtherCATStatusDetails.OP;
                        break;
                    // From INIT, PRE_OP is requested first; the PRE_OP case takes over once that
                    // state is reported.
                    case INIT:
                        adsInterface.writeStatus(address, EtherCATStatusDetails.PRE_OP);
                        nextState = EtherCATStatusDetails.PRE_OP;
                        break;
                }
            }

            // a timeout occurred while waiting for the etherCAT master to respond
            if (System.currentTimeMillis() >= endTime) {
                throw new ConnectivityException("Timeout occured while etherCAT device " + address + " - etherCAT state change to:" + nextState);
            }
        }

        // Reached only after the listener has reported OP.
        if (logger.isDebugEnabled())
            logger.debug("current state - address:" + address + " " + getEtherCATState());
    }
}
