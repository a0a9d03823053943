/*
 * Mutable offset state shared across one traversal: a current composite base, a stack of saved
 * bases for nested composites, and the offset of the last elementary element. The same instance is
 * passed to every handler callback, so its values change as the walk proceeds.
 */
package de.melvelor.connectivity.foreign.typeinfo.impl;

import de.melvelor.connectivity.foreign.typeinfo.CompositeOffset;

import java.util.ArrayDeque;
import java.util.Deque;

class CompositeOffsetImpl implements CompositeOffset{

	private final int entireCompositeOffset;
	private final Deque<Integer> compositeOffsetStack;
	private int compositeOffset;
	private int elementaryTypeOffset;

	CompositeOffsetImpl(int entireCompositeOffset){
		this.entireCompositeOffset = entireCompositeOffset;
		this.compositeOffsetStack = new ArrayDeque<Integer>();
		this.compositeOffset = 0;
	}

	@Override
	public int getCompositeOffset(){
		return compositeOffset;
	}

	void setOffset(int offset){
		compositeOffset = offset;
	}

	void addToCompositeOffset(int value){
		compositeOffset += value;
	}

	void pushCompositeOffset(){
		compositeOffsetStack.push(compositeOffset);
	}

	/**
	 * Calls must pair with pushCompositeOffset; popping an empty stack throws
	 * NoSuchElementException.
	 */
	void popCompositeOffset(){
		compositeOffset = compositeOffsetStack.pop();
	}

	@Override
	public int getElementaryTypeOffset() {
		return elementaryTypeOffset;
	}

	void setElementaryTypeOffset(int elementaryTypeOffset) {
		// Member offsets are relative to the enclosing composite, so the base is added: base 8
		// plus member offset 4 gives 12.
		this.elementaryTypeOffset = this.compositeOffset + elementaryTypeOffset;
	}

	@Override
	public int getEntireCompositeOffset() {
		return entireCompositeOffset;
	}

	@Override
	public String toString() {
		return CompositeOffsetImpl.class.getSimpleName() + "["
				+ "compositeOffset:" + getCompositeOffset()
				+ ", elementaryTypeOffset:" + getElementaryTypeOffset()
				+ ", entireOffset:" + getEntireCompositeOffset()
				+ "]";
	}
}
