/*
 * Stand-in for the ADS JNI wrapper's JNILong (the native ADS DLL can't be loaded here), written
 * from this project's callers.
 */
package de.beckhoff.jni;

/**
 * A long that an ADS call fills in.
 */
public class JNILong {

    private long value;

    public long getLong() {
        return value;
    }

    public void setLong(long value) {
        this.value = value;
    }
}
