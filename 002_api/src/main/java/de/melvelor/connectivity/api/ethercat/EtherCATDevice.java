/*
 * Gives a device's AMS net id and its listenable connection state.
 */
package de.melvelor.connectivity.api.ethercat;

import de.melvelor.loosecoupling.property.Listenable;

public interface EtherCATDevice
{
    AmsNetId getNetId();

    Listenable<ConnectionState> getConnectionStateListenable();
}
