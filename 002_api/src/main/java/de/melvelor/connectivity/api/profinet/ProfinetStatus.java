/*
 * Maps Profinet status codes to named constants, with UNKNOWN for any code that is not listed.
 */
package de.melvelor.connectivity.api.profinet;

public enum ProfinetStatus
{
    DEVICE_IO_EXCHANGE (0x0001),
    DEVICE_IS_LOOKED_UP (0x0002),
    CONTROLLER_STOPPED (0x0004),
    OK (0x0005),
    CONTROLLER_ERROR (0x0008),
    UNKNOWN(99997);

    private final int index;

    private ProfinetStatus(int index)
    {
        this.index = index;
    }

    /**
     * Tests each known code in its own branch instead of scanning values(), so UNKNOWN's own code
     * 99997 reaches the else branch; the result is UNKNOWN either way. Example: 0x0004 yields
     * CONTROLLER_STOPPED, and 0x0003 yields UNKNOWN.
     */
    public static ProfinetStatus getByIndex(int idIndex)
    {
        ProfinetStatus status;
        if (idIndex == CONTROLLER_ERROR.index)
        {
            status = CONTROLLER_ERROR;
        }
        else if (idIndex == DEVICE_IO_EXCHANGE.index)
        {
            status = DEVICE_IO_EXCHANGE;
        }
        else if (idIndex == DEVICE_IS_LOOKED_UP.index)
        {
            status = DEVICE_IS_LOOKED_UP;
        }
        else if (idIndex == CONTROLLER_STOPPED.index)
        {
            status = CONTROLLER_STOPPED;
        }
        else if (idIndex == OK.index)
        {
            status = OK;
        }
        else
        {
            status = UNKNOWN;
        }
        return status;
    }
}
