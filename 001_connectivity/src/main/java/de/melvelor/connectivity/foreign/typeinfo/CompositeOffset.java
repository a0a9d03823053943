/*
 * Read-only view of the offsets a type traversal hands to its handler.
 */
package de.melvelor.connectivity.foreign.typeinfo;

public interface CompositeOffset {
	int getCompositeOffset();
	int getElementaryTypeOffset();
	int getEntireCompositeOffset();
}
