/*
 * A named composite type with its total size and its ordered member list; as a top-level type its
 * offset is always 0.
 */
package de.melvelor.connectivity.foreign.typeinfo.impl;

import java.util.Collections;
import java.util.List;

public final class CompositeTypeDefinition extends TypeProperties {

	private final List<CompositeTypeElement> elementList;

	public CompositeTypeDefinition(
			String typeName,
			int entireSize,
			List<CompositeTypeElement> elementList) {
		super(typeName, 0, entireSize);
		// Wraps the list rather than copying it, so later changes to the passed list still show
		// through.
		this.elementList = Collections.unmodifiableList(elementList);
	}

	public List<CompositeTypeElement> getCompositeTypeElements() {
		return elementList;
	}

	@Override
	public String toString(){
		return CompositeTypeDefinition.class.getSimpleName() + "["
				+ super.getTypeName() + ", "
				+ ", " + super.getOffset() + ", " + super.getSize()
				+ ", elements:" + elementList.size()
				+ "]";
	}
}
