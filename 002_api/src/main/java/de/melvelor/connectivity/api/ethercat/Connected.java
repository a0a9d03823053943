/*
 * Connection state that also reads master and per-box EtherCAT status; the per-box lookups take an
 * int box index.
 */
package de.melvelor.connectivity.api.ethercat;

import de.melvelor.connectivity.api.access.ConnectivityException;

import java.util.Collection;
import java.util.List;

public interface Connected extends ConnectionState
{
    EtherCATStatus readMasterEtherCATStatus() throws ConnectivityException;

    Collection<EtherCATBox> readEtherCATBoxes() throws ConnectivityException;

    List<BoxStatus> readStatusOfAllBoxes() throws ConnectivityException;

    EtherCATBox getEtherCATBox(int boxIndex) throws ConnectivityException;

    /**
     * Unlike the read methods above, these index-based getters declare no checked exception.
     */
    LinkStatus getLinkStatus(int boxIndex);

    EtherCATStatus getEtherCATStatus(int boxIndex);

    EtherCATStatusDevices getBoxStatus(int boxIndex);
}
