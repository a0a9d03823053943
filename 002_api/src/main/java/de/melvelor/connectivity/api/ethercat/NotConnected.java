/*
 * Marker connection state with no members of its own.
 */
package de.melvelor.connectivity.api.ethercat;

public interface NotConnected extends ConnectionState
{
}
