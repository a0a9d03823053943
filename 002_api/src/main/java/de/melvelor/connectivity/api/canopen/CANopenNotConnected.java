package de.melvelor.connectivity.api.canopen;

/**
 * The CANopen master has not been connected. See also <code>AMSNotConnected</code>
 */
public interface CANopenNotConnected extends CANopenConnectionState {
	
}
