/*
 * Parses raw ADS upload blocks into entry and info objects by reading fields from a
 * SequentialStreamReader in the exact order they appear in the stream, so reordering any read
 * shifts every later field. Symbol entries are parsed in a loop that uses each entry's own length
 * to reach the next one.
 */
package de.melvelor.connectivity.twincat.plc;

import de.melvelor.connectivity.twincat.memlayout.SequentialStreamReader;

class PlcBuilder {

    /**
     * Reads six readUDInt header fields and three readUInt lengths, then the name, type and
     * comment with those lengths. The name is uppercased, so lookups keyed on symbol names must
     * use upper case.
     */
    static PlcSymbolEntry buildAdsSymbolEntry(SequentialStreamReader streamReader) {
        long entryLength = streamReader.readUDInt();
        long iGroup = streamReader.readUDInt();
        long iOffs = streamReader.readUDInt();
        long size = streamReader.readUDInt();
        long dataType = streamReader.readUDInt();
        long flags = streamReader.readUDInt();
        int nameLength = streamReader.readUInt();
        int typeLength = streamReader.readUInt();
        int commentLength = streamReader.readUInt();
        String name = streamReader.readString(nameLength);
        String type = streamReader.readString(typeLength);
        String comment = streamReader.readString(commentLength);
        return new PlcSymbolEntry(entryLength, iGroup, iOffs, size, dataType, flags, name.toUpperCase(), type, comment);
    }

    /**
     * Returns an array of exactly nSymbols entries; zero gives an empty array.
     */
    static PlcSymbolEntry[] buildAdsSymbolEntries(SequentialStreamReader streamReader, int nSymbols) {
        PlcSymbolEntry[] result = new PlcSymbolEntry[nSymbols];

        for (int i = 0; i < nSymbols; i++) {
            // pop returns to the position saved by push, so the skip by entryLength starts from
            // the entry's first byte and also passes any bytes beyond the parsed fields. For
            // example, an entry of length 60 whose fields span 55 bytes still lands on the next
            // entry.
            streamReader.push();

            PlcSymbolEntry entry = buildAdsSymbolEntry(streamReader);
            result[i] = entry;

            streamReader.pop();
            streamReader.skip((int) entry.getEntryLength());
        }

        return result;
    }

    /**
     * Follows the same field-by-field pattern with eight readUDInt values and five readUInt
     * counts; here the name keeps its case.
     */
    static PlcDatatypeEntry buildAdsDatatypeEntry(SequentialStreamReader streamReader) {
        long entryLength = streamReader.readUDInt();
        long version = streamReader.readUDInt();
        long hashValue = streamReader.readUDInt();
        long typeHashValue = streamReader.readUDInt();
        long size = streamReader.readUDInt();
        long offset = streamReader.readUDInt();
        long datatype = streamReader.readUDInt();
        long flags = streamReader.readUDInt();
        int nameLength = streamReader.readUInt();
        int typeLength = streamReader.readUInt();
        int commentLength = streamReader.readUInt();
        int arrayDim = streamReader.readUInt();
        int subItems = streamReader.readUInt();
        String name = streamReader.readString(nameLength);
        String type = streamReader.readString(typeLength);
        String comment = streamReader.readString(commentLength);
        return new PlcDatatypeEntry(entryLength, version, hashValue, typeHashValue, size, offset, datatype, flags,
                nameLength, typeLength, commentLength, arrayDim, subItems, name, type, comment);
    }

    static PlcSymUploadinfo buildAdsUploadinfo(SequentialStreamReader streamReader) {
        return new PlcSymUploadinfo(streamReader.readDInt(), streamReader.readDInt());
    }

    /**
     * Six readDInt values fill the 24-byte block that PlcReader requests with
     * ADSIGRP_SYM_UPLOADINFO2_SIZE. The read order matches the constructor's parameter order.
     */
    static PlcSymUploadinfo2 buildAdsUploadinfo2(SequentialStreamReader streamReader) {
        int nSymbols = streamReader.readDInt();
        int nSymSize = streamReader.readDInt();
        int nDatatypes = streamReader.readDInt();
        int nDatatypeSize = streamReader.readDInt();
        int nMaxDynSymbols = streamReader.readDInt();
        int nUsedDynSymbols = streamReader.readDInt();
        return new PlcSymUploadinfo2(nSymbols, nSymSize, nDatatypes, nDatatypeSize, nMaxDynSymbols, nUsedDynSymbols);
    }

    static PlcDatatypeArrayInfo buildAdsDatatypeArrayInfo(SequentialStreamReader streamReader) {
        return new PlcDatatypeArrayInfo(streamReader.readUDInt(), streamReader.readUDInt());
    }
}
