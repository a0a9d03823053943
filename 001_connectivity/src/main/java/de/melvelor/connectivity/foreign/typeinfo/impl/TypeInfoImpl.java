/*
 * Resolves a type name against the elementary map first, then the composite map. It builds a
 * traverser rooted at whichever one matched and shares all three maps with it for nested lookups.
 */
package de.melvelor.connectivity.foreign.typeinfo.impl;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;
import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.foreign.typeinfo.TypeTraverser;

import java.util.Map;

import org.apache.log4j.Logger;

final class TypeInfoImpl implements TypeInfo{

	private static final Logger logger = Logger.getLogger(TypeInfoImpl.class);

	private final Map<String, CompositeTypeDefinition> compositeTypeMap;
	private final Map<String, ArrayTypeDefinition> arrayTypeMap;
	private final Map<String, ElementaryType> elementaryTypeMap;

	TypeInfoImpl(
			Map<String, CompositeTypeDefinition> compositeTypeMap,
			Map<String, ArrayTypeDefinition> arrayTypeMap,
			Map<String, ElementaryType> elementaryTypeMap) {
		this.compositeTypeMap = compositeTypeMap;
		this.arrayTypeMap = arrayTypeMap;
		this.elementaryTypeMap = elementaryTypeMap;
	}

	@Override
	public TypeTraverser newTraverser(String typeName){
		// A name present in both maps resolves as elementary because this lookup runs first.
		ElementaryType elementaryType = elementaryTypeMap.get(typeName);
		if(elementaryType != null){
			if(logger.isDebugEnabled()){
				logger.error("Type \"" + typeName
						+ "\" is an elementary type, check if this is still necessary.");
			}
			return new TypeTraverserImpl(null, elementaryType, compositeTypeMap, arrayTypeMap, elementaryTypeMap);
		}
		CompositeTypeDefinition compositeType = compositeTypeMap.get(typeName);
		if(compositeType != null){
			// The array-map check only feeds the debug message; it does not change which traverser
			// is built.
			if(logger.isDebugEnabled()){
				logger.debug("Type \"" + typeName
						+ "\" is a composite type, hasArrayTypeDefinition:"
						+ arrayTypeMap.containsKey(typeName));
			}
			return new TypeTraverserImpl(compositeType, null, compositeTypeMap, arrayTypeMap, elementaryTypeMap);
		}
		// Names found only in the array map, or nowhere, yield null, so callers must check before
		// traversing.
		return null;
	}
}
