package de.melvelor.connectivity.foreign.typeinfo.impl;

/**
 * Immutable name, offset and size shared by composite types and their elements.
 */
public abstract class TypeProperties {

	private final String typeName;
	private final int offset;
	private final int size;

	protected TypeProperties(
			String typeName,
			int offset,
			int size){
		this.typeName = typeName;
		this.offset = offset;
		this.size = size;
	}

	public String getTypeName(){
		return typeName;
	}

	public int getOffset(){
		return offset;
	}

	public int getSize(){
		return size;
	}
}
