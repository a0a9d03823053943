/*
 * Combines an error flag with a detail state for one EtherCAT status.
 */
package de.melvelor.connectivity.api.ethercat;

public interface EtherCATStatus
{
    boolean isError();

    EtherCATStatusDetails getDetails();
}
