/*
 * Stand-in for the ADS JNI wrapper's AdsCallDllFunction (the native ADS DLL and the TwinCAT runtime
 * behind it can't be had here), written from this project's callers. It opens ports on a local
 * router with the net id 127.0.0.1.1.1; until the in-memory devices come, every call that needs a
 * device is refused.
 */
package de.beckhoff.jni.tcads;

import de.beckhoff.jni.JNIByteBuffer;
import de.beckhoff.jni.JNILong;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The ADS calls, as static functions.
 */
public class AdsCallDllFunction {

    /** ADS error: target port not found. */
    private static final long NO_DEVICE = 6;

    private static final String LOCAL_NET_ID = "127.0.0.1.1.1";

    private static final AtomicLong nextPort = new AtomicLong(30000);

    private static final AdsCallbackObject callbackObject = new AdsCallbackObject();

    public static AdsVersion adsGetDllVersion() {
        return new AdsVersion((byte) 3, (byte) 1, (short) 0);
    }

    public static AdsCallbackObject getAdsCallbackObject() {
        return callbackObject;
    }

    public static long adsPortOpenEx() {
        return nextPort.getAndIncrement();
    }

    public static long adsPortCloseEx(long port) {
        return 0;
    }

    public static long getLocalAddressEx(long port, AmsAddr addr) {
        addr.setNetIdStringEx(LOCAL_NET_ID);
        addr.mPort = (int) port;
        return 0;
    }

    public static long adsSyncSetTimeoutEx(long port, int timeoutMs) {
        return 0;
    }

    public static long adsSyncReadReqEx2(long port, AmsAddr addr, long indexGroup, long indexOffset, int length,
            JNIByteBuffer data, JNILong bytesRead) {
        return NO_DEVICE;
    }

    public static long adsSyncWriteReqEx(long port, AmsAddr addr, long indexGroup, long indexOffset, int length,
            JNIByteBuffer data) {
        return NO_DEVICE;
    }

    public static long adsSyncReadWriteReqEx2(long port, AmsAddr addr, long indexGroup, long indexOffset,
            int readLength, JNIByteBuffer readData, int writeLength, JNIByteBuffer writeData, JNILong bytesRead) {
        return NO_DEVICE;
    }

    public static long adsSyncAddDeviceNotificationReqEx(long port, AmsAddr addr, long indexGroup, long indexOffset,
            AdsNotificationAttrib attrib, long hUser, JNILong notification) {
        return NO_DEVICE;
    }

    public static long adsSyncDelDeviceNotificationReqEx(long port, AmsAddr addr, JNILong notification) {
        return NO_DEVICE;
    }
}
