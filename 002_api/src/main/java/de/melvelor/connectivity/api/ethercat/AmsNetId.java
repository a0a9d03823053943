/*
 * Holds a six-part AMS net id as immutable short values with value-based equality. It can be built
 * from six given parts, or by parsing a string with the Beckhoff AmsAddr helper. getDecimals,
 * hashCode, equals and toString all read the same six fields in the same order.
 */
package de.melvelor.connectivity.api.ethercat;

import de.beckhoff.jni.tcads.AmsAddr;

import java.util.Arrays;

public final class AmsNetId
{
    private final short netIdPart0;
    private final short netIdPart1;
    private final short netIdPart2;
    private final short netIdPart3;
    private final short netIdPart4;
    private final short netIdPart5;

    public AmsNetId(short netIdPart0, short netIdPart1, short netIdPart2, short netIdPart3, short netIdPart4, short netIdPart5)
    {
        this.netIdPart0 = netIdPart0;
        this.netIdPart1 = netIdPart1;
        this.netIdPart2 = netIdPart2;
        this.netIdPart3 = netIdPart3;
        this.netIdPart4 = netIdPart4;
        this.netIdPart5 = netIdPart5;
    }

    public AmsNetId(String amsNetId)
    {
        // Parsing is handed to AmsAddr.setNetIdStringEx; each part is then read back by index 0 to
        // 5 and narrowed to short.
        AmsAddr amsAddr = new AmsAddr();
        amsAddr.setNetIdStringEx(amsNetId);

        netIdPart0 = (short)amsAddr.getNetIDPart(0);
        netIdPart1 = (short)amsAddr.getNetIDPart(1);
        netIdPart2 = (short)amsAddr.getNetIDPart(2);
        netIdPart3 = (short)amsAddr.getNetIDPart(3);
        netIdPart4 = (short)amsAddr.getNetIDPart(4);
        netIdPart5 = (short)amsAddr.getNetIDPart(5);
    }

    public short[] getDecimals()
    {
        // A new array is built on every call, so a caller can change it without affecting this id.
        short[] result = new short[6];
        result[0] = netIdPart0;
        result[1] = netIdPart1;
        result[2] = netIdPart2;
        result[3] = netIdPart3;
        result[4] = netIdPart4;
        result[5] = netIdPart5;
        return result;
    }

    @Override
    public int hashCode()
    {
        // Combines the six parts in the same order that equals compares them, so two ids that are
        // equal always get the same hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + netIdPart0;
        result = prime * result + netIdPart1;
        result = prime * result + netIdPart2;
        result = prime * result + netIdPart3;
        result = prime * result + netIdPart4;
        result = prime * result + netIdPart5;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AmsNetId other = (AmsNetId)obj;
        if (netIdPart0 != other.netIdPart0)
            return false;
        if (netIdPart1 != other.netIdPart1)
            return false;
        if (netIdPart2 != other.netIdPart2)
            return false;
        if (netIdPart3 != other.netIdPart3)
            return false;
        if (netIdPart4 != other.netIdPart4)
            return false;
        if (netIdPart5 != other.netIdPart5)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        // Example: parts 5, 1, 2, 3, 1, 1 print as "[AmsNetId([5, 1, 2, 3, 1, 1])]".
        return "[AmsNetId(" + Arrays.toString(getDecimals()) + ")]";
    }
}
