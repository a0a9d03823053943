/*
 * Stand-in for an EtherCAT master device behind the ADS router, on port 0xFFFF (the device and
 * its fieldbus can't be had here), written from this project's callers.
 */
package de.beckhoff.jni.tcads;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports its own AL state and its slaves: their number, fixed addresses, AL states and link bits,
 * and identities (object 0x1018); it takes state requests for a slave.
 */
final class EtherCATMasterStandIn implements AdsRouterStandIn.Device {

    private final int state;

    /** The slaves by fixed address, in bus order. */
    final Map<Integer, BoxStandIn> slaves = new LinkedHashMap<Integer, BoxStandIn>();

    EtherCATMasterStandIn(int state) {
        this.state = state;
    }

    @Override
    public long read(long indexGroup, long indexOffset, byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        BoxStandIn slave = slaves.get((int) indexOffset);
        try {
            if (indexGroup == 0x03 && indexOffset == 0x100) {
                buffer.put((byte) state);
            } else if (indexGroup == 0x06) {
                buffer.putShort((short) slaves.size());
            } else if (indexGroup == 0x07) {
                slaves.keySet().forEach(address -> buffer.putShort(address.shortValue()));
            } else if (indexGroup == 0x09 && indexOffset == 0) {
                slaves.values().forEach(each -> buffer.put((byte) each.state).put((byte) each.link));
            } else if (indexGroup == 0x09 && slave != null) {
                buffer.put((byte) slave.state).put((byte) slave.link);
            } else if (indexGroup == 0x11 && slave != null && slave.object(0x1018, 4) != null) {
                for (int subIndex = 1; subIndex <= 4; subIndex++) {
                    buffer.put(slave.object(0x1018, subIndex));
                }
            } else {
                return indexGroup == 0x09 || indexGroup == 0x11 ? AdsRouterStandIn.INVALID_OFFSET
                        : AdsRouterStandIn.INVALID_GROUP;
            }
        } catch (BufferOverflowException e) {
            return AdsRouterStandIn.INVALID_SIZE;
        }
        return 0;
    }

    /**
     * A slave's requested state (INIT, PRE_OP, BOOT, SAFE_OP or OP) is its state at once.
     */
    @Override
    public long write(long indexGroup, long indexOffset, byte[] data) {
        BoxStandIn slave = slaves.get((int) indexOffset);
        if (indexGroup != 0x09 || slave == null) {
            return indexGroup != 0x09 ? AdsRouterStandIn.INVALID_GROUP : AdsRouterStandIn.INVALID_OFFSET;
        }
        int requested = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
        if (!Arrays.asList(1, 2, 3, 4, 8).contains(requested)) {
            return AdsRouterStandIn.INVALID_VALUE;
        }
        slave.state = requested;
        return 0;
    }
}
