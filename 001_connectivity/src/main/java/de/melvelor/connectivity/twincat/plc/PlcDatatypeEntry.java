/*
 * Immutable record of one data-type entry from the ADS data-type upload, holding the fields in the
 * order PlcBuilder reads them. Besides the entry length given in the stream, it keeps a raw length
 * computed from the three string lengths.
 */
package de.melvelor.connectivity.twincat.plc;

class PlcDatatypeEntry {

    /**
     * The length of the entry as stated in the stream itself.
     */
    private final long entryLength;
    private final long version;
    private final long hashValue;
    private final long typeHashValue;
    private final long size;
    private final long offset;
    private final long dataType;
    private final long flags;
    /**
     * The byte counts used to read the name, type and comment, kept alongside the strings.
     */
    private final int nameLength;
    private final int typeLength;
    private final int commentLength;
    private final int arrayDim;
    private final int subItems;
    private final String name;
    private final String type;
    private final String comment;
    private final int lengthOfEntry;

    PlcDatatypeEntry(long entryLength, long version, long hashValue, long typeHashValue, long size, long offset, 
            long dataType, long flags, int nameLength, int typeLength, int commentLength, 
            int arrayDim, int subItems, String name, String type, String comment) {
        this.entryLength = entryLength;
        this.version = version;
        this.hashValue = hashValue;
        this.typeHashValue = typeHashValue;
        this.size = size;
        this.offset = offset;
        this.dataType = dataType;
        this.flags = flags;
        this.nameLength = nameLength;
        this.typeLength = typeLength;
        this.commentLength = commentLength;
        this.arrayDim = arrayDim;
        this.subItems = subItems;
        this.name = name;
        this.type = type;
        this.comment = comment;
        // Adds the name, type and comment lengths to the fixed terms 42 and 3; e.g. name 8, type 4
        // and comment 0 give 42+8+4+0+3 = 57. The result can differ from entryLength, which comes
        // from the stream.
        this.lengthOfEntry = 42 + getNameLength() + getTypeLength() + getCommentLength() + 3;
    }

    int getArrayDim() {
        return arrayDim;
    }

    int getCommentLength() {
        return commentLength;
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

    long getHashValue() {
        return hashValue;
    }

    int getNameLength() {
        return nameLength;
    }

    long getOffset() {
        return offset;
    }

    long getSize() {
        return size;
    }

    int getSubItems() {
        return subItems;
    }

    long getTypeHashValue() {
        return typeHashValue;
    }

    int getTypeLength() {
        return typeLength;
    }

    long getVersion() {
        return version;
    }

    String getName() {
        return name;
    }

    String getType() {
        return type;
    }

    String getComment() {
        return comment;
    }

    /**
     * Returns the value computed in the constructor, not the stream's entryLength.
     */
    int getRawLengthOfEntry() {
        return lengthOfEntry;
    }
}
