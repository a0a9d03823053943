package de.melvelor.connectivity.api.canopen;

/**
 * Superinterface for the states of the CANopen master connection state.
 */
public interface CANopenConnectionState {

	/* See CANopenConnected */
}
