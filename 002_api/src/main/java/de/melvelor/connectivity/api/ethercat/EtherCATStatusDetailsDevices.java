/*
 * Maps device status codes 0 to 3 to named constants. getByIndex scans them in order and returns
 * UNKNOWN for any other code, which is also what code 0 maps to.
 */
package de.melvelor.connectivity.api.ethercat;

public enum EtherCATStatusDetailsDevices
{
    UNKNOWN (0),
    SLAVE_LINK_ERROR (1),
    SLAVE_NOT_IN_OP (2),
    SLAVES_OK (3);

    private final int index;

    private EtherCATStatusDetailsDevices(int index)
    {
        this.index = index;
    }

    public static EtherCATStatusDetailsDevices getByIndex(int idIndex)
    {
        for (EtherCATStatusDetailsDevices id : EtherCATStatusDetailsDevices.values())
        {
            if (id.index == idIndex)
            {
                return id;
            }
        }
        return UNKNOWN;
    }
}
