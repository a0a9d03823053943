/*
 * Stand-in for the ADS JNI wrapper's AdsNotificationHeader (the native ADS DLL can't be loaded
 * here), written from this project's callers.
 */
package de.beckhoff.jni.tcads;

/**
 * The data of one device notification.
 */
public class AdsNotificationHeader {

    private final byte[] data;

    public AdsNotificationHeader(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
