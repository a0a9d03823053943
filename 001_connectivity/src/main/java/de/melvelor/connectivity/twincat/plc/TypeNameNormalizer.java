/*
 * Upper-cases an ADS type name and maps the six fixed-width integer names to PLC names, e.g.
 * "int16" becomes "INT16", then "INT". Any other name is returned only upper-cased, e.g. "Real"
 * becomes "REAL".
 */
package de.melvelor.connectivity.twincat.plc;

import java.util.HashMap;
import java.util.Map;

public class TypeNameNormalizer {

	private static final Map<String, String> TYPE_NAME_MAP = new HashMap<>();

	static {
		// raw type name in ADS-API -> mapped type name
		TYPE_NAME_MAP.put("INT8", "SINT");
		TYPE_NAME_MAP.put("INT16", "INT");
		TYPE_NAME_MAP.put("INT32", "DINT");
		TYPE_NAME_MAP.put("UINT8", "USINT");
		TYPE_NAME_MAP.put("UINT16", "UINT");
		TYPE_NAME_MAP.put("UINT32", "UDINT");
	}

	public static String normalize(final String typeName) {
		String upperCaseTypeName = typeName.toUpperCase();
		String normalizedTypeName = TYPE_NAME_MAP.get(upperCaseTypeName);
		normalizedTypeName = normalizedTypeName == null ? upperCaseTypeName : normalizedTypeName;

		return normalizedTypeName;
	}
}
