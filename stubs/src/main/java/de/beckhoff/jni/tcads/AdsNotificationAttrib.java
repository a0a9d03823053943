/*
 * Stand-in for the ADS JNI wrapper's AdsNotificationAttrib (the native ADS DLL can't be loaded
 * here), written from this project's callers.
 */
package de.beckhoff.jni.tcads;

/**
 * How a device notification is sent: length, mode, cycle time and delay.
 */
public class AdsNotificationAttrib {

    private long cbLength;

    private int nTransMode;

    private int nCycleTime;

    private int nMaxDelay;

    public long getCbLength() {
        return cbLength;
    }

    public void setCbLength(long cbLength) {
        this.cbLength = cbLength;
    }

    public int getNTransMode() {
        return nTransMode;
    }

    public void setNTransMode(int nTransMode) {
        this.nTransMode = nTransMode;
    }

    public void setNCycleTime(int nCycleTime) {
        this.nCycleTime = nCycleTime;
    }

    public void setNMaxDelay(int nMaxDelay) {
        this.nMaxDelay = nMaxDelay;
    }
}
