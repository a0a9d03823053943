/*
 * Marker type with no members; LinkStatusOk and LinkStatusError extend it.
 */
package de.melvelor.connectivity.api.ethercat;

public interface LinkStatus
{
}
