/*
 * Immutable holder for one symbol read from the ADS symbol upload. PlcBuilder creates it with the
 * name already uppercased, and PlcReader uses the name as the map key and the type to look up
 * array definitions.
 */
package de.melvelor.connectivity.twincat.plc;

/**
 * Representation of ADSSYMBOLENTRY struct.
 */
class PlcSymbolEntry {

    /**
     * The stated length of the whole entry in the stream; PlcBuilder skips by this amount to reach
     * the next entry.
     */
    private final long entryLength;
    /**
     * Index group and offset exactly as read from the stream, stored without interpretation.
     */
    private final long iGroup;
    private final long iOffs;
    private final long size;
    private final long dataType;
    private final long flags;
    private final String name;
    private final String type;
    private final String comment;

    PlcSymbolEntry(long entryLength, long group, long offs, long size, long dataType, long flags, 
            String name, String type, String comment) {
        this.entryLength = entryLength;
        this.iGroup = group;
        this.iOffs = offs;
        this.size = size;
        this.dataType = dataType;
        this.flags = flags;
        this.name = name;
        this.type = type;
        this.comment = comment;
    }

    String getComment() {
        return comment;
    }

    long getDataType() {
        return dataType;
    }

    long getEntryLength() {
        return entryLength;
    }

    long getFlags() {
        return flags;
    }

    long getIGroup() {
        return iGroup;
    }

    long getIOffs() {
        return iOffs;
    }

    String getName() {
        return name;
    }

    long getSize() {
        return size;
    }

    String getType() {
        return type;
    }

}
