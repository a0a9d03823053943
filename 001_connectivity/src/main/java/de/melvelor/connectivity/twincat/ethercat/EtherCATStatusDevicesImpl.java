package de.melvelor.connectivity.twincat.ethercat;

import de.melvelor.connectivity.api.ethercat.EtherCATStatusDetailsDevices;
import de.melvelor.connectivity.api.ethercat.EtherCATStatusDevices;

/**
 * Implementation of {@link EtherCATStatusDevices}.
 */
class EtherCATStatusDevicesImpl implements EtherCATStatusDevices {

    /**
     * Details decoded from the status bits.
     */
    EtherCATStatusDetailsDevices details;

    /**
     * @param statusBits The status by bits.
     */
    EtherCATStatusDevicesImpl(int statusBits) {
        // The status bits are used directly as an index into the device status details. Decoding
        // happens once, at construction.
        details = EtherCATStatusDetailsDevices.getByIndex(statusBits);
    }

    @Override
    public EtherCATStatusDetailsDevices getStatusDetails() {
        return details;
    }
}
