/*
 * Stand-in for a fieldbus box behind the ADS router (the device can't be had here), written from
 * this project's callers: an EtherCAT slave on the port of its fixed address, reached over CoE and
 * FoE, or a CANopen node on port 0x1000 + node, whose SDOs are reached directly.
 */
package de.beckhoff.jni.tcads;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Keeps an object dictionary (index, subindex), the files it offers and, as an EtherCAT slave, its
 * AL state and link bits.
 */
final class BoxStandIn implements AdsRouterStandIn.Device {

    private static final long COE_SDO = 0xF302, FOE_OPEN_READ = 0xF401, FOE_CLOSE = 0xF403, FOE_READ = 0xF404;

    /** The CoE complete access flag in the subindex. */
    private static final int COMPLETE_ACCESS = 0x100;

    private final boolean etherCAT;

    int state;

    int link;

    /** Keyed by index × 0x10000 + subindex. */
    private final TreeMap<Long, byte[]> objects = new TreeMap<Long, byte[]>();

    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private final Map<Long, byte[]> openFiles = new HashMap<Long, byte[]>();

    private long nextFileHandle = 1;

    BoxStandIn(boolean etherCAT, int state, int link) {
        this.etherCAT = etherCAT;
        this.state = state;
        this.link = link;
    }

    /**
     * "INDEX SUBINDEX TYPE VALUE".
     */
    void declareObject(String declaration) {
        String[] words = declaration.trim().split("\\s+", 4);
        byte[] value = new byte[PlcStandIn.elementarySize(words[2])];
        PlcStandIn.store(value, 0, words[2], words[3]);
        objects.put(Long.decode(words[0]) << 16 | Long.decode(words[1]), value);
    }

    /**
     * "NAME TEXT".
     */
    void declareFile(String declaration) {
        String[] words = declaration.trim().split("\\s+", 2);
        files.put(words[0], words[1].getBytes(StandardCharsets.US_ASCII));
    }

    byte[] object(long index, long subIndex) {
        return objects.get(index << 16 | subIndex);
    }

    /**
     * The objects addressed, null for a wrong index group: one, or with complete access those
     * from the subindex on.
     */
    private SortedMap<Long, byte[]> addressed(long indexGroup, long indexOffset) {
        if (etherCAT ? indexGroup != COE_SDO : indexGroup > 0xFFFF) {
            return null;
        }
        long key = etherCAT ? indexOffset : indexGroup << 16 | indexOffset;
        if (etherCAT && (key & COMPLETE_ACCESS) != 0) {
            return objects.subMap(key & ~COMPLETE_ACCESS, (key | 0xFFFF) + 1);
        }
        return objects.subMap(key, key + 1);
    }

    @Override
    public long read(long indexGroup, long indexOffset, byte[] data) {
        SortedMap<Long, byte[]> addressed = addressed(indexGroup, indexOffset);
        if (addressed == null || addressed.isEmpty()) {
            return addressed == null ? AdsRouterStandIn.INVALID_GROUP : AdsRouterStandIn.INVALID_OFFSET;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        for (byte[] value : addressed.values()) {
            buffer.put(value, 0, Math.min(value.length, buffer.remaining()));
        }
        return 0;
    }

    @Override
    public long write(long indexGroup, long indexOffset, byte[] data) {
        SortedMap<Long, byte[]> addressed = addressed(indexGroup, indexOffset);
        if (addressed == null || addressed.isEmpty()) {
            return addressed == null ? AdsRouterStandIn.INVALID_GROUP : AdsRouterStandIn.INVALID_OFFSET;
        } else if (addressed.values().stream().mapToInt(value -> value.length).sum() != data.length) {
            return AdsRouterStandIn.INVALID_SIZE;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        for (byte[] value : addressed.values()) {
            buffer.get(value);
        }
        return 0;
    }

    /**
     * FoE: open a file by name (the handle in the first UDINT), read it by handle, close it.
     */
    @Override
    public long readWrite(long indexGroup, long indexOffset, byte[] readData, byte[] writeData) {
        if (!etherCAT) {
            return AdsRouterStandIn.NOT_SUPPORTED;
        } else if (indexGroup == FOE_OPEN_READ) {
            byte[] file = files.get(new String(writeData, StandardCharsets.US_ASCII));
            if (file == null) {
                return AdsRouterStandIn.NOT_FOUND;
            }
            openFiles.put(nextFileHandle, file);
            ByteBuffer.wrap(readData).order(ByteOrder.LITTLE_ENDIAN).putInt((int) nextFileHandle++);
            return 0;
        }
        byte[] file = indexGroup == FOE_READ ? openFiles.get(indexOffset)
                : indexGroup == FOE_CLOSE ? openFiles.remove(indexOffset) : null;
        if (file == null) {
            return indexGroup == FOE_READ || indexGroup == FOE_CLOSE ? AdsRouterStandIn.INVALID_OFFSET
                    : AdsRouterStandIn.INVALID_GROUP;
        }
        return AdsRouterStandIn.copy(file, 0, readData);
    }
}
