/*
 * One named member of a composite: its type name, its offset relative to the enclosing composite,
 * and its size. The traverser also uses it with a null name to wrap a lone elementary root.
 */
package de.melvelor.connectivity.foreign.typeinfo.impl;

public final class CompositeTypeElement extends TypeProperties {

	private final String elementName;

	public CompositeTypeElement(
			String elementName,
			String typeName,
			int offset,
			int size){
		super(typeName, offset, size);
		this.elementName = elementName;
	}

	public String getElementName() {
		return elementName;
	}

	@Override
	public String toString(){
		return CompositeTypeElement.class.getSimpleName() + "["
				+ getElementName() + ", "
				+ getTypeName() + ", " + getOffset() + ", " + getSize()
				+ "]";
	}
}
