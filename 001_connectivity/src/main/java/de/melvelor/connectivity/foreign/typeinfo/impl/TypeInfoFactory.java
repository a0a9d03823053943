/*
 * Builds a TypeInfo from name-keyed maps of composite, array and elementary types. The maps are
 * stored by reference, so later changes to them affect lookups.
 */
package de.melvelor.connectivity.foreign.typeinfo.impl;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;
import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;

import java.util.Map;

public class TypeInfoFactory {

	public static TypeInfo createTypeInfo(
			Map<String, CompositeTypeDefinition> compositeTypeMap,
			Map<String, ArrayTypeDefinition> arrayTypeMap,
			Map<String, ElementaryType> elementaryTypeMap){
		return new TypeInfoImpl(compositeTypeMap, arrayTypeMap, elementaryTypeMap);
	}
}
