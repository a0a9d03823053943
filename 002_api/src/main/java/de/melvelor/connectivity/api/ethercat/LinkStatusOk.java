/*
 * Marker subtype of LinkStatus with no members of its own.
 */
package de.melvelor.connectivity.api.ethercat;

public interface LinkStatusOk extends LinkStatus
{
}
