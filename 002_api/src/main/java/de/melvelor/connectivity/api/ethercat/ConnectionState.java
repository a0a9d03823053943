/*
 * Marker type with no members; Connected and NotConnected extend it.
 */
package de.melvelor.connectivity.api.ethercat;

public interface ConnectionState
{
}
