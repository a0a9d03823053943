/*
 * Stand-in for the ADS JNI wrapper's JNIByteBuffer (the native ADS DLL can't be loaded here),
 * written from this project's callers.
 */
package de.beckhoff.jni;

/**
 * A byte array handed to and filled by ADS calls. It keeps the array it is given.
 */
public class JNIByteBuffer {

    private final byte[] bytes;

    public JNIByteBuffer(int length) {
        this(new byte[length]);
    }

    public JNIByteBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getUsedBytesCount() {
        return bytes.length;
    }

    /**
     * @return the live array, not a copy
     */
    public byte[] getByteArray() {
        return bytes;
    }
}
