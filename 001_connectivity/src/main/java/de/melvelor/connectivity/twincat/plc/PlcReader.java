/*
 * Uploads the PLC's symbol and data-type tables over one ADS connection and turns them into maps.
 * Each upload first reads a small info block giving the count and byte size, then reads that many
 * bytes and parses them with an unaligned sequential reader. readTypeMaps must run before
 * readSymbolsMap, because symbol base types are resolved through the array type map it fills.
 */
package de.melvelor.connectivity.twincat.plc;

import de.beckhoff.jni.JNIByteBuffer;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.foreign.typeinfo.impl.ArrayTypeDefinition;
import de.melvelor.connectivity.foreign.typeinfo.impl.CompositeTypeDefinition;
import de.melvelor.connectivity.foreign.varinfo.VarDefinition;
import de.melvelor.connectivity.twincat.ads.AdsConnection;
import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

class PlcReader {

    private static final Logger logger = Logger.getLogger(PlcReader.class);

    private final MemoryLayout memLayout;
    private final AdsConnection adsConnection;

    PlcReader(AdsConnection adsConnection) {
        this.memLayout = adsConnection.getMemoryLayout();
        this.adsConnection = adsConnection;
    }

    /**
     * Reads the 8-byte info block at index group 61452, offset 0, which holds the symbol count and
     * the byte size of the symbol table.
     */
    private PlcSymUploadinfo readSymUploadInfo() throws SystemException {
        JNIByteBuffer symbolInfoBuff = adsConnection.read(
            61452L, 0L,  PlcConstants.ADSIGRP_SYM_UPLOADINFO_SIZE);
        return PlcBuilder.buildAdsUploadinfo(memLayout.newSequentialReaderWithoutAlignment(symbolInfoBuff.getByteArray()));
    }

    /**
     * Reads the 24-byte second info block, which gives the data-type table size used by
     * readTypeMaps.
     */
    private PlcSymUploadinfo2 readSymUploadInfo2() throws SystemException {
        JNIByteBuffer symbolInfoBuff = adsConnection.read(
            PlcConstants.ADSIGRP_SYM_UPLOADINFO2, 0L, PlcConstants.ADSIGRP_SYM_UPLOADINFO2_SIZE);
        if (logger.isDebugEnabled()) {
            logger.debug("");
            logger.debug("PlcSymUploadinfo2");
        }
        return PlcBuilder.buildAdsUploadinfo2(memLayout.newSequentialReaderWithoutAlignment(
                symbolInfoBuff.getByteArray()));
    }

    Map<String, VarDefinition> readSymbolsMap(Map<String, ArrayTypeDefinition> arrayTypesMap) throws SystemException {
        if (logger.isDebugEnabled()) {
            logger.debug("");
            logger.debug("PlcSymbols");
        }

        PlcSymUploadinfo uploadInfo = readSymUploadInfo();
        // Reads exactly the announced size in one call and parses the announced number of entries
        // from it.
        JNIByteBuffer symbolsBuff = adsConnection.read(
            61451L, 0L, uploadInfo.getNSymbolsSize());
        PlcSymbolEntry[] symbolsArray = PlcBuilder.buildAdsSymbolEntries(memLayout.newSequentialReaderWithoutAlignment(symbolsBuff.getByteArray()),
                uploadInfo.getNSymbols());

        Map<String, VarDefinition> symbolsMap = new HashMap<String, VarDefinition>(2056, 1);

        for (PlcSymbolEntry symbol : symbolsArray) {
            // For an array type, the base type comes from its array definition. Any other type is
            // its own base, so its normalized name serves as both type and base type.
            ArrayTypeDefinition arrayType = arrayTypesMap.get(TypeNameNormalizer.normalize(symbol.getType()));

            String baseTypeName = (arrayType != null) ? arrayType.getBaseTypeName()
                    : TypeNameNormalizer.normalize(symbol.getType());

            PlcVarDefinition var = new PlcVarDefinition(symbol.getName(),
                    TypeNameNormalizer.normalize(symbol.getType()), baseTypeName,
                    new PlcVarDescriptor(symbol));

            if (logger.isDebugEnabled())
                logger.debug(var.getVarName() + ": " + var.getTypeName() + " " + var.getBaseTypeName());

            // Keys are the uppercased symbol names; a later symbol with the same name replaces the
            // earlier one.
            symbolsMap.put(var.getVarName(), var);
        }

        if (logger.isDebugEnabled())
            logger.debug("");

        return symbolsMap;
    }

    /**
     * Fills the caller's maps rather than returning new ones; PlcTypeBuilder parses the data-type
     * block sized by uploadInfo2.
     */
    void readTypeMaps(Map<String, CompositeTypeDefinition> compositeTypesMap, Map<String, ArrayTypeDefinition> arrayTypesMap)
            throws SystemException {

        PlcSymUploadinfo2 uploadInfo2 = readSymUploadInfo2();
        JNIByteBuffer bufDataTypes = adsConnection.read(
            PlcConstants.ADSIGRP_SYM_DT_UPLOAD, 0L, uploadInfo2.getNDatatypeSize());
        new PlcTypeBuilder().build(memLayout.newSequentialReaderWithoutAlignment(bufDataTypes.getByteArray()),
                uploadInfo2, compositeTypesMap, arrayTypesMap);
    }
}
