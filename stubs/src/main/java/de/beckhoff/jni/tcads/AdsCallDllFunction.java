/*
 * Stand-in for the ADS JNI wrapper's AdsCallDllFunction (the native ADS DLL and the TwinCAT runtime
 * behind it can't be had here), written from this project's callers. It opens ports on a local
 * router with the net id 127.0.0.1.1.1 and hands the calls on to the in-memory devices of
 * AdsRouterStandIn.
 */
package de.beckhoff.jni.tcads;

import de.beckhoff.jni.JNIByteBuffer;
import de.beckhoff.jni.JNILong;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The ADS calls, as static functions.
 */
public class AdsCallDllFunction {

    /** ADS error: the local port is not open. */
    private static final long PORT_NOT_OPEN = 0x748;

    private static final String LOCAL_NET_ID = "127.0.0.1.1.1";

    private static final AtomicLong nextPort = new AtomicLong(30000);

    private static final AdsCallbackObject callbackObject = new AdsCallbackObject();

    private static final Set<Long> openPorts = ConcurrentHashMap.newKeySet();

    /**
     * Always reports the fixed version 3.1.0 in this stub, whereas the real function reports the
     * version of the loaded ADS DLL.
     */
    public static AdsVersion adsGetDllVersion() {
        return new AdsVersion((byte) 3, (byte) 1, (short) 0);
    }

    public static AdsCallbackObject getAdsCallbackObject() {
        return callbackObject;
    }

    public static long adsPortOpenEx() {
        long port = nextPort.getAndIncrement();
        openPorts.add(port);
        return port;
    }

    public static long adsPortCloseEx(long port) {
        if (!openPorts.remove(port)) {
            return PORT_NOT_OPEN;
        }
        AdsRouterStandIn.ROUTER.portClosed(port);
        return 0;
    }

    public static long getLocalAddressEx(long port, AmsAddr addr) {
        addr.setNetIdStringEx(LOCAL_NET_ID);
        addr.mPort = (int) port;
        return 0;
    }

    /**
     * Ignores the timeout and always returns 0 in this stub, whereas the real call sets the
     * synchronous timeout for the port.
     */
    public static long adsSyncSetTimeoutEx(long port, int timeoutMs) {
        return 0;
    }

    public static long adsSyncReadReqEx2(long port, AmsAddr addr, long indexGroup, long indexOffset, int length,
            JNIByteBuffer data, JNILong bytesRead) {
        byte[] read = new byte[length];
        long result = openPorts.contains(port) ? AdsRouterStandIn.ROUTER.read(addr, indexGroup, indexOffset, read)
                : PORT_NOT_OPEN;
        return done(result, read, data, bytesRead);
    }

    public static long adsSyncWriteReqEx(long port, AmsAddr addr, long indexGroup, long indexOffset, int length,
            JNIByteBuffer data) {
        byte[] written = Arrays.copyOf(data.getByteArray(), length);
        return openPorts.contains(port) ? AdsRouterStandIn.ROUTER.write(addr, indexGroup, indexOffset, written)
                : PORT_NOT_OPEN;
    }

    public static long adsSyncReadWriteReqEx2(long port, AmsAddr addr, long indexGroup, long indexOffset,
            int readLength, JNIByteBuffer readData, int writeLength, JNIByteBuffer writeData, JNILong bytesRead) {
        byte[] read = new byte[readLength];
        byte[] written = Arrays.copyOf(writeData.getByteArray(), writeLength);
        long result = openPorts.contains(port)
                ? AdsRouterStandIn.ROUTER.readWrite(addr, indexGroup, indexOffset, read, written) : PORT_NOT_OPEN;
        return done(result, read, readData, bytesRead);
    }

    /**
     * On success, hands the data read to the caller's buffer.
     */
    private static long done(long result, byte[] read, JNIByteBuffer data, JNILong bytesRead) {
        if (result == 0) {
            System.arraycopy(read, 0, data.getByteArray(), 0, Math.min(read.length, data.getUsedBytesCount()));
            bytesRead.setLong(read.length);
        }
        return result;
    }

    /**
     * Only the attribute's cbLength is passed on here; the real call also uses its transmission
     * mode, cycle time and maximum delay.
     */
    public static long adsSyncAddDeviceNotificationReqEx(long port, AmsAddr addr, long indexGroup, long indexOffset,
            AdsNotificationAttrib attrib, long hUser, JNILong notification) {
        long[] handle = new long[1];
        long result = openPorts.contains(port) ? AdsRouterStandIn.ROUTER.addNotification(port, addr, indexGroup,
                indexOffset, (int) attrib.getCbLength(), hUser, handle) : PORT_NOT_OPEN;
        notification.setLong(handle[0]);
        return result;
    }

    public static long adsSyncDelDeviceNotificationReqEx(long port, AmsAddr addr, JNILong notification) {
        return openPorts.contains(port) ? AdsRouterStandIn.ROUTER.deleteNotification(notification.getLong())
                : PORT_NOT_OPEN;
    }
}
