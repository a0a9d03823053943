/*
 * Stand-in for the ADS router of a TwinCAT system and the devices behind it (the native ADS DLL,
 * the TwinCAT runtime and the fieldbuses can't be had here), written from this project's callers.
 * It keeps in memory a PLC runtime, an EtherCAT master with its slaves and the nodes of a CANopen
 * master, all built from a plain data file: the system property "standin.ads.devices" names it,
 * "stubs/ads-devices.txt" below the working directory when unset. Every net id reaches these
 * devices; they are told apart by AMS port.
 */
package de.beckhoff.jni.tcads;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Routes the ADS calls to the device on the target port, and runs the PLC task: every
 * {@link #CYCLE_MS} ms one PLC cycle, then one callback for each device notification whose data
 * has changed since its last callback (the first one right after it was added).
 */
final class AdsRouterStandIn {

    private static final Logger log = Logger.getLogger(AdsRouterStandIn.class);

    /** ADS return codes. */
    static final long NO_DEVICE = 6, NOT_SUPPORTED = 0x701, INVALID_GROUP = 0x702, INVALID_OFFSET = 0x703,
            INVALID_SIZE = 0x705, INVALID_VALUE = 0x706, NOT_FOUND = 0x70C, INVALID_NOTIFICATION = 0x714;

    static final int CYCLE_MS = 10;

    static final AdsRouterStandIn ROUTER = load(System.getProperty("standin.ads.devices", "stubs/ads-devices.txt"));

    /**
     * A device behind a port; data arrays have the requested length.
     */
    interface Device {
        long read(long indexGroup, long indexOffset, byte[] data);

        long write(long indexGroup, long indexOffset, byte[] data);

        default long readWrite(long indexGroup, long indexOffset, byte[] readData, byte[] writeData) {
            return NOT_SUPPORTED;
        }
    }

    private static final class Notification {
        long port;
        AmsAddr source;
        Device device;
        long indexGroup;
        long indexOffset;
        int length;
        long hUser;
        byte[] last;
    }

    private final Map<Integer, Device> devices = new HashMap<Integer, Device>();

    private final Map<Long, Notification> notifications = new HashMap<Long, Notification>();

    private long nextNotification = 1;

    private PlcStandIn plc;

    private EtherCATMasterStandIn master;

    private static AdsRouterStandIn load(String file) {
        try {
            return new AdsRouterStandIn(file);
        } catch (IllegalStateException e) {
            log.fatal(e.getMessage(), e);
            throw e;
        }
    }

    private AdsRouterStandIn(String file) {
        BoxStandIn box = null;
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Can't read the ADS stand-in's devices " + file, e);
        }
        for (String line : lines) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                if (words[0].equals("plc")) {
                    plc = new PlcStandIn();
                    devices.put(Integer.decode(rest), plc);
                } else if (words[0].equals("type")) {
                    plc.declareType(rest);
                } else if (words[0].equals("var")) {
                    plc.declareVariable(rest);
                } else if (words[0].equals("master")) {
                    master = new EtherCATMasterStandIn(Integer.decode(rest));
                    devices.put(0xFFFF, master);
                } else if (words[0].equals("slave")) {
                    String[] numbers = rest.split("\\s+");
                    box = new BoxStandIn(true, Integer.decode(numbers[1]), Integer.decode(numbers[2]));
                    master.slaves.put(Integer.decode(numbers[0]), box);
                    devices.put(Integer.decode(numbers[0]), box);
                } else if (words[0].equals("node")) {
                    box = new BoxStandIn(false, 0, 0);
                    devices.put(0x1000 + Integer.decode(rest), box);
                } else if (words[0].equals("object")) {
                    box.declareObject(rest);
                } else if (words[0].equals("file")) {
                    box.declareFile(rest);
                } else if (!words[0].isEmpty() && !words[0].startsWith("#")) {
                    throw new IllegalArgumentException("unknown line");
                }
            } catch (RuntimeException e) {
                throw new IllegalStateException(file + ": " + line, e);
            }
        }
        Thread plcTask = new Thread("ADS stand-in PLC task") {
            @Override
            public void run() {
                while (true) {
                    cycle();
                    try {
                        Thread.sleep(CYCLE_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        plcTask.setDaemon(true);
        plcTask.start();
    }

    private void cycle() {
        List<Object[]> callbacks = new ArrayList<Object[]>();
        synchronized (this) {
            if (plc != null) {
                plc.cycle(master == null ? new HashMap<Integer, BoxStandIn>() : master.slaves);
            }
            for (Map.Entry<Long, Notification> entry : notifications.entrySet()) {
                Notification n = entry.getValue();
                byte[] data = new byte[n.length];
                if (n.device.read(n.indexGroup, n.indexOffset, data) == 0 && !Arrays.equals(data, n.last)) {
                    n.last = data;
                    callbacks.add(new Object[] {n, data});
                }
            }
        }
        for (Object[] callback : callbacks) {
            Notification n = (Notification) callback[0];
            try {
                AdsCallDllFunction.getAdsCallbackObject().fire(n.source, new AdsNotificationHeader((byte[]) callback[1]),
                        n.hUser);
            } catch (RuntimeException e) {
                log.error("A notification callback failed", e);
            }
        }
    }

    synchronized long read(AmsAddr addr, long indexGroup, long indexOffset, byte[] data) {
        Device device = devices.get(addr.mPort);
        return device == null ? NO_DEVICE : device.read(indexGroup, indexOffset, data);
    }

    synchronized long write(AmsAddr addr, long indexGroup, long indexOffset, byte[] data) {
        Device device = devices.get(addr.mPort);
        return device == null ? NO_DEVICE : device.write(indexGroup, indexOffset, data);
    }

    synchronized long readWrite(AmsAddr addr, long indexGroup, long indexOffset, byte[] readData, byte[] writeData) {
        Device device = devices.get(addr.mPort);
        return device == null ? NO_DEVICE : device.readWrite(indexGroup, indexOffset, readData, writeData);
    }

    /**
     * Watches the data on change; the callbacks name the target as their source.
     */
    synchronized long addNotification(long port, AmsAddr addr, long indexGroup, long indexOffset, int length,
            long hUser, long[] handle) {
        // No transmission mode, cycle time or delay reaches this method, so every notification is
        // checked each 10 ms PLC cycle and called back only on change, whereas real ADS also sends
        // cyclically at the requested cycle time.
        Notification n = new Notification();
        n.device = devices.get(addr.mPort);
        if (n.device == null) {
            return NO_DEVICE;
        }
        long result = n.device.read(indexGroup, indexOffset, new byte[length]);
        if (result == 0) {
            n.port = port;
            n.source = new AmsAddr();
            n.source.setNetIdStringEx(addr.getNetIdString());
            n.source.mPort = addr.mPort;
            n.indexGroup = indexGroup;
            n.indexOffset = indexOffset;
            n.length = length;
            n.hUser = hUser;
            handle[0] = nextNotification++;
            notifications.put(handle[0], n);
        }
        return result;
    }

    synchronized long deleteNotification(long handle) {
        return notifications.remove(handle) == null ? INVALID_NOTIFICATION : 0;
    }

    /**
     * Drops the notifications added through a port that closes.
     */
    synchronized void portClosed(long port) {
        for (Iterator<Notification> it = notifications.values().iterator(); it.hasNext();) {
            if (it.next().port == port) {
                it.remove();
            }
        }
    }

    /**
     * Copies what fits of the source into data.
     */
    static long copy(byte[] source, int offset, byte[] data) {
        System.arraycopy(source, offset, data, 0, Math.min(data.length, source.length - offset));
        return 0;
    }
}
