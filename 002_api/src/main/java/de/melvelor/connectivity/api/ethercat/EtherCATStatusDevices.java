/*
 * Exposes the device-level status detail of one box.
 */
package de.melvelor.connectivity.api.ethercat;

public interface EtherCATStatusDevices
{
    EtherCATStatusDetailsDevices getStatusDetails();
}
