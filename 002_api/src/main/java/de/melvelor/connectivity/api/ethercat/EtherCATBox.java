/*
 * A CANopenBox that also exposes its CANopen identity, an input stream for a given path and
 * length, and a handler for switching EtherCAT states.
 */
package de.melvelor.connectivity.api.ethercat;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.canopen.CANopenBox;
import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;

import java.io.InputStream;

public interface EtherCATBox extends CANopenBox
{
    CANopenIdentity getCanOpenIdentity();

    InputStream getInputStream(String path, int length) throws ConnectivityException;

    EtherCATStateHandler getEtherCATStateHandler();
}
