package de.melvelor.connectivity.api.canopen;

/**
 * The CANopen master has not been connected. See also {@link de.melvelor.connectivity.api.ethercat.NotConnected}
 */
public interface CANopenNotConnected extends CANopenConnectionState {
	
}
