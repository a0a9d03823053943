package de.melvelor.connectivity.twincat.plc;

class PlcDatatypeArrayInfo {

    private final long bound;
    private final long elements;

    PlcDatatypeArrayInfo(long bound, long elements) {
        this.bound = bound;
        this.elements = elements;
    }

    long getElements() {
        return elements;
    }

    long getBound() {
        return bound;
    }

    /**
     * Prints bound as the lower index and bound + elements - 1 as the upper. For example bound 1
     * with 10 elements gives "[1..10]".
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("[");
        buf.append(bound);
        buf.append("..");
        buf.append(bound + elements - 1);
        buf.append("]");

        return buf.toString();
    }
}
