/*
 * Connects to a Beckhoff PLC over ADS and builds, once during construction, the type and symbol
 * tables plus the system object used for access. The constructor reads the data-type upload into
 * composite and array type maps, and wraps them together with the elementary types into TypeInfo.
 * It then reads the symbol table into VarInfo and creates PlcSystemImpl on the same array map. Any
 * SystemException aborts construction.
 */
package de.melvelor.connectivity.twincat.plc;

import de.melvelor.connectivity.api.twincat.types.ElementaryTypeConstants;
import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.foreign.typeinfo.impl.ArrayTypeDefinition;
import de.melvelor.connectivity.foreign.typeinfo.impl.CompositeTypeDefinition;
import de.melvelor.connectivity.foreign.typeinfo.impl.TypeInfoFactory;
import de.melvelor.connectivity.foreign.varinfo.VarInfo;
import de.melvelor.connectivity.foreign.varinfo.impl.VarInfoFactory;
import de.melvelor.connectivity.twincat.ads.AdsConnections;

import java.util.HashMap;
import java.util.Map;

/**
 * Beckhoff PLC implementation based on ADS protocol and ADS protocol
 * extensions.
 */
public class Plc {

    private final PlcSystem plcSystem;
    private final TypeInfo typeInfo;
    private final VarInfo varInfo;

    /**
     * @param adsConnections
     *            collection of AdsConnection objects
     */
    public Plc(AdsConnections adsConnections) throws SystemException {

        PlcReader adsReader = new PlcReader(adsConnections.getAdsConnection());

        // A load factor of 1 lets each map fill to its capacity (1024 or 512 entries) before it
        // rehashes.
        final Map<String, CompositeTypeDefinition> compositeTypesMap = new HashMap<String, CompositeTypeDefinition>(1024, 1);
        final Map<String, ArrayTypeDefinition> arrayTypesMap = new HashMap<String, ArrayTypeDefinition>(512, 1);
        adsReader.readTypeMaps(compositeTypesMap, arrayTypesMap);

        this.typeInfo = TypeInfoFactory.createTypeInfo(compositeTypesMap, arrayTypesMap, ElementaryTypeConstants.elementaryTypeMap);
        // Must run after readTypeMaps, because symbols whose type is an array take their base type
        // from the filled array map.
        this.varInfo = VarInfoFactory.createVarInfo(adsReader.readSymbolsMap(arrayTypesMap));
        this.plcSystem = new PlcSystemImpl(adsConnections, arrayTypesMap);
    }

    public PlcSystem getServer() {
        return plcSystem;
    }

    public TypeInfo getTypeInfo() {
        return typeInfo;
    }

    public VarInfo getVarInfo() {
        return varInfo;
    }

}
