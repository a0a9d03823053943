/*
 * Stand-in for the ADS JNI wrapper's AdsVersion (the native ADS DLL can't be loaded here), written
 * from this project's callers.
 */
package de.beckhoff.jni.tcads;

/**
 * Version, revision and build of the ADS DLL.
 */
public class AdsVersion {

    private final byte version;

    private final byte revision;

    private final short build;

    public AdsVersion(byte version, byte revision, short build) {
        this.version = version;
        this.revision = revision;
        this.build = build;
    }

    public byte getVersion() {
        return version;
    }

    public byte getRevision() {
        return revision;
    }

    public short getBuild() {
        return build;
    }
}
