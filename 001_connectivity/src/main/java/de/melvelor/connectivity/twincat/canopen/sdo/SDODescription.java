/*
 * Turns a map of SDO descriptions, keyed by their interface class, into type information that the
 * read and write services use to lay out SDO bytes. Each SDO becomes a composite type named after
 * its normalized identifier, with one element per SDO entry; array and stream entries also get an
 * array type definition. The maps are filled in the constructor before the type info is created
 * from them.
 */
package de.melvelor.connectivity.twincat.canopen.sdo;

import de.melvelor.connectivity.api.canopen.sdo.SDO;
import de.melvelor.connectivity.api.canopen.sdo.SDOElement;
import de.melvelor.connectivity.api.twincat.types.ElementaryTypeConstants;
import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.foreign.typeinfo.impl.ArrayTypeDefinition;
import de.melvelor.connectivity.foreign.typeinfo.impl.CompositeTypeDefinition;
import de.melvelor.connectivity.foreign.typeinfo.impl.CompositeTypeElement;
import de.melvelor.connectivity.foreign.typeinfo.impl.TypeInfoFactory;
import de.melvelor.connectivity.twincat.plc.TypeNameNormalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SDODescription {

    private static final Logger logger = Logger.getLogger(SDODescription.class);
	private final Map<String, CompositeTypeDefinition> compositeTypesMap;
	private final Map<String, ArrayTypeDefinition> arrayTypesMap;
	private final Map<Class<?>,SDO> sdoMap;
	private final TypeInfo typeInfo;
	
    public SDODescription(Map<Class<?>,SDO> sdoMap) {
    	this.sdoMap = sdoMap;
        this.compositeTypesMap = new HashMap<String, CompositeTypeDefinition>();
        this.arrayTypesMap = new HashMap<String, ArrayTypeDefinition>();
        createCompositeTypesMap();
        this.typeInfo = TypeInfoFactory.createTypeInfo(
        		compositeTypesMap,
        		arrayTypesMap,
    			ElementaryTypeConstants.elementaryTypeMap);
    }
    
    private void createCompositeTypesMap() {
    	for (SDO sdo : sdoMap.values()) {
    		List<CompositeTypeElement> elementList = new ArrayList<CompositeTypeElement>();
    		for (SDOElement sdoElement : sdo.getSDOElements()) {
    			// Arrays and streams get a named array type; every other entry uses its elementary
    			// type name directly.
    			if (sdoElement.isArray() || sdoElement.isStream()) {
    				// create type name of the form: ARRAY [0..n] OF <type name>
    				String baseType = TypeNameNormalizer.normalize(sdoElement.getElementaryType().getSimpleName());
    				// E.g. an entry of array size 4 gives ARRAY [0..3] OF followed by the
    				// normalized base type name.
    				String arrayType = "ARRAY [0.." + (sdoElement.getArraySize() - 1) + "] OF " + baseType;
  					// A stream takes its array size as its byte size, matching how
  					// ReadServiceSDOImpl sizes stream reads.
  					int size = sdoElement.isStream() ? sdoElement.getArraySize() : sdoElement.getByteSize();   
    				elementList.add(new CompositeTypeElement(
    						TypeNameNormalizer.normalize(sdoElement.getIdentifier()), 
    						arrayType, 
    						sdoElement.getByteOffset(), 
    						size));
    				// Array types are keyed by their full name, so entries with the same base type
    				// and length share one definition.
    				if (!arrayTypesMap.containsKey(arrayType)) {
    					int[] startIndices = new int[1];
    					startIndices[0] = 0;
    					int[] endIndices = new int[1];
    					endIndices[0] = sdoElement.getArraySize() - 1;
    					arrayTypesMap.put(
    							arrayType, 
    							new ArrayTypeDefinition(baseType, startIndices, endIndices));    					
    				}
    			} else {
    				elementList.add(new CompositeTypeElement(
   						TypeNameNormalizer.normalize(sdoElement.getIdentifier()), 
   						TypeNameNormalizer.normalize(sdoElement.getElementaryType().getSimpleName()), 
   						sdoElement.getByteOffset(), 
   						sdoElement.getByteSize()));
    			}
    		}
    		// The composite size comes from the SDO's entire size, not from the sum of its
    		// elements.
    		CompositeTypeDefinition type = new CompositeTypeDefinition(
    				TypeNameNormalizer.normalize(sdo.getIdentifier()), 
    				sdo.getEntireSize(),
    				elementList);
    		// An SDO whose normalized identifier equals an earlier one replaces that composite
    		// type in the map.
    		compositeTypesMap.put(type.getTypeName(), type);
            if(logger.isDebugEnabled()) {
                logger.debug("Type name: "+ type.getTypeName() + ", entire size: " + type.getSize());
                for (CompositeTypeElement el : elementList) {
                	logger.debug("- element name: " + el.getElementName() + ", type name: " + el.getTypeName() + ", offset/size: " + el.getOffset() + "/" + el.getSize());
                }
            }
    	}
    }


	public TypeInfo getTypeInfo() {
		return typeInfo;
	}
	
	public Map<Class<?>,SDO> getSDOMap() {
		return sdoMap;
	}
}
