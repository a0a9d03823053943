/*
 * Pairs a box's link status with its EtherCAT status.
 */
package de.melvelor.connectivity.api.ethercat;

public interface BoxStatus
{
    LinkStatus getLinkStatus();

    EtherCATStatus getEtherCatStatus();
}
