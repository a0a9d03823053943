/*
 * Disconnected PLC state with no fields; toString returns a fixed label.
 */
package de.melvelor.connectivity.api.state;

public class PlcNotConnected implements PlcConnectionState
{
    @Override
    public String toString()
    {
        return "[PlcNotConnected]";
    }
}
