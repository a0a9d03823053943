/*
 * Stand-in for the ADS JNI wrapper's AmsAddr (the native ADS DLL can't be loaded here), written
 * from this project's callers.
 */
package de.beckhoff.jni.tcads;

/**
 * An AMS address: a net id of six bytes and a port.
 */
public class AmsAddr {

    private final int[] netId = new int[6];

    public int mPort;

    /**
     * Takes a net id like "192.168.0.1.1.1"; null or text that is no net id gives 0.0.0.0.0.0.
     */
    public void setNetIdStringEx(String netIdString) {
        String[] parts = netIdString == null ? new String[0] : netIdString.trim().split("\\.");
        for (int i = 0; i < netId.length; i++) {
            try {
                netId[i] = parts.length == netId.length ? Integer.parseInt(parts[i]) & 0xFF : 0;
            } catch (NumberFormatException e) {
                netId[i] = 0;
            }
        }
    }

    public String getNetIdString() {
        StringBuilder result = new StringBuilder();
        for (int part : netId) {
            result.append(result.length() == 0 ? "" : ".").append(part);
        }
        return result.toString();
    }

    public int getNetIDPart(int index) {
        return netId[index];
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public String toString() {
        return getNetIdString() + ":" + mPort;
    }
}
