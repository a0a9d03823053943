/*
 * Walks one type and reports its structure to a TypeHandler.
 */
package de.melvelor.connectivity.foreign.typeinfo;

public interface TypeTraverser {
	void traverse(TypeHandler typeHandler);
}
