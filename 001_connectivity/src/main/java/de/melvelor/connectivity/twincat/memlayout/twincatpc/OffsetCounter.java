/*
 * Tracks the position in the byte array where the sequential streams read or write next. Each next
 * call adds the size of that type, times a count. The sizes are read once from
 * ElementaryTypeConstants, and the counter never touches the data itself. push and pop save and
 * restore positions on a stack, so a caller can jump back after a detour.
 */
package de.melvelor.connectivity.twincat.memlayout.twincatpc;

import de.melvelor.connectivity.api.twincat.types.ElementaryTypeConstants;

import java.util.Stack;

/**
 * object which calculates the supposed position of the next convenience method
 * in the byte array.
 * 
 * 
 */
final class OffsetCounter {

	/**
	 * The sizes are fixed when the class loads, so each advance is a single multiplication and
	 * addition.
	 */
	private static final int boolSize = ElementaryTypeConstants.boolType.getSize();
	private static final int byteSize = ElementaryTypeConstants.byteType.getSize();
	private static final int usintSize = ElementaryTypeConstants.usintType.getSize();
	private static final int uintSize = ElementaryTypeConstants.uintType.getSize();
	private static final int udintSize = ElementaryTypeConstants.udintType.getSize();
	private static final int dintSize = ElementaryTypeConstants.dintType.getSize();
	private static final int lrealSize = ElementaryTypeConstants.lrealType.getSize();
	private static final int sintSize = ElementaryTypeConstants.sintType.getSize();
	private static final int intSize = ElementaryTypeConstants.intType.getSize();
	private int offset = 0;

	public OffsetCounter() {
		this.offset = 0;
	}

	public void nextUSInt() {
		this.nextUSInts(1);
	}

	/**
	 * The count is not checked: zero leaves the offset as it is, and a negative count moves it
	 * backwards.
	 */
	public void nextUSInts(int numUSInts) {
		offset += usintSize * numUSInts;
	}

	public void nextUInt() {
		this.nextUInts(1);
	}

	public void nextUInts(int numUInts) {
		offset += uintSize * numUInts;
	}

	public void nextUDInt() {
		this.nextUDInts(1);
	}

	public void nextUDInts(int numUDInts) {
		offset += udintSize * numUDInts;
	}

	public void nextLReal() {
		this.nextLReals(1);
	}

	public void nextLReals(int numLReals) {
		offset += lrealSize * numLReals;
	}

	public void nextSInt() {
		this.nextSInts(1);
	}

	public void nextSInts(int numSInts) {
		offset += sintSize * numSInts;
	}

	public void nextInt() {
		this.nextInts(1);
	}

	public void nextInts(int numInts) {
		offset += intSize * numInts;
	}

	public void nextDInt() {
		this.nextDInts(1);
	}

	public void nextDInts(int numDInts) {
		offset += dintSize * numDInts;
	}

	public void nextByte() {
		this.nextBytes(1);
	}

	public void nextBytes(int numBytes) {
		offset += byteSize * numBytes;
	}

	public void nextBool() {
		this.nextBools(1);
	}

	public void nextBools(int numBools) {
		offset += boolSize * numBools;
	}

	/**
	 * For example, numChars 5 moves the offset by 6, which matches the five characters plus
	 * terminator that the writer stores.
	 */
	public void nextString(int numChars) {
		/* one additional byte to the length of the string for the trailing
		 * zero. */
		offset += numChars + 1;
	}

	public void nextString() {
		// Advances by two, exactly as nextString(1) does.
		this.nextString(1);
	}

	public int getCurrentOffset() {
		return offset;
	}

	/**
	 * Holds offsets saved by push; pop on an empty stack throws EmptyStackException from
	 * java.util.Stack.
	 */
	private Stack<Integer> offsetStack = new Stack<Integer>();

	public void skip(int n) {
		this.nextBytes(n);
	}

	public void push() {
		this.offsetStack.push(offset);
	}

	/**
	 * Restores the most recently pushed offset and removes it, so nested push/pop pairs unwind in
	 * reverse order.
	 */
	public void pop() {
		this.offset = offsetStack.pop();
	}
}
