/*
 * Requests switches between the pre-operational and operational states; either request can throw
 * ConnectivityException.
 */
package de.melvelor.connectivity.api.ethercat;

import de.melvelor.connectivity.api.access.ConnectivityException;

public interface EtherCATStateHandler
{
    void goToPreOperationalState() throws ConnectivityException;

    void goToOperationalState() throws ConnectivityException;
}
