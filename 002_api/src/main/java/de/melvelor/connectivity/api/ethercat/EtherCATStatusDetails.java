/*
 * Maps raw EtherCAT state codes to named states. getByIndex scans all constants and returns
 * UNKNOWN for any code that matches none of them, and getIndex returns a constant's code.
 */
package de.melvelor.connectivity.api.ethercat;

public enum EtherCATStatusDetails
{
    //Status
    INIT (0x0001),
    PRE_OP(0x0002),
    BOOTSTRAP (0x0003),
    SAVE_OP(0x0004),
    OP (0x0008),
    //Error
    UNKNOWN(99998);

    private final int index;

    private EtherCATStatusDetails(int index)
    {
        this.index = index;
    }

    /**
     * Example: 0x0008 yields OP, and 5 yields UNKNOWN.
     */
    public static EtherCATStatusDetails getByIndex(int idIndex)
    {
        for (EtherCATStatusDetails id : EtherCATStatusDetails.values())
        {
            if (id.index == idIndex)
            {
                return id;
            }
        }
        return UNKNOWN;
    }

    public static int getIndex(EtherCATStatusDetails id)
    {
        return id.index;
    }
}
