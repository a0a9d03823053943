/*
 * Resolves a type name to a traverser that walks that type's structure.
 */
package de.melvelor.connectivity.foreign.typeinfo;

public interface TypeInfo {
	TypeTraverser newTraverser(String typeName);
}
