/*
 * Callbacks a type traversal fires while walking a type. Composites and composite arrays get
 * matching entered and exited calls around their members. Elementary values and elementary arrays
 * get a single entered call that carries the current offsets.
 */
package de.melvelor.connectivity.foreign.typeinfo;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;

public interface TypeHandler {
	void enteredComposite(String elementName);
	void exitedComposite(CompositeOffset offset, String elementName);
	void enteredElementary(
			String elementName,
			ElementaryType elementaryType,
			CompositeOffset compositeOffset,
			int elementSize);
	void enteredCompositeArray(String elementName, ArrayType arrayType);
	void exitedCompositeArray(String elementName, ArrayType arrayType);
	void enteredElementaryArray(
			String elementName,
			ElementaryType elementaryType,
			CompositeOffset compositeOffset,
			ArrayType arrayType);
}
