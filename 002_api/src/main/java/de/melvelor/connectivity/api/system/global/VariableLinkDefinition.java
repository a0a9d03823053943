/*
 * Holds an immutable link definition between two variables, each named by a path and placed at a
 * bit offset, with one bit size shared by both. VariableLinker.linkVariables takes collections of
 * these.
 */
package de.melvelor.connectivity.api.system.global;

public class VariableLinkDefinition {

	private final int bitOffsetA;
	private final int bitOffsetB;
	private final int bitSize;
	private final String pathVariableA;
	private final String pathVariableB;

	/**
	 * The long arguments are narrowed to int by keeping their low 32 bits, so a value above
	 * Integer.MAX_VALUE wraps; for example 2147483648 becomes -2147483648.
	 */
	public VariableLinkDefinition(long offsetA, long offsetB, long size, String pathVariableA, String pathVariableB) {
		this.bitOffsetA = (int) offsetA;
		this.bitOffsetB = (int) offsetB;
		this.bitSize = (int) size;
		this.pathVariableA = pathVariableA;
		this.pathVariableB = pathVariableB;
	}

	/**
	 * @return the bitOffsetA
	 */
	public int getBitOffsetA() {
		return bitOffsetA;
	}

	/**
	 * @return the bitOffsetB
	 */
	public int getBitOffsetB() {
		return bitOffsetB;
	}

	/**
	 * @return the bitSize
	 */
	public int getBitSize() {
		return bitSize;
	}

	/**
	 * @return the pathVariableA
	 */
	public String getPathVariableA() {
		return pathVariableA;
	}

	/**
	 * @return the pathVariableB
	 */
	public String getPathVariableB() {
		return pathVariableB;
	}

	@Override
	public String toString() {
		return "[" + VariableLinkDefinition.class.getSimpleName() + "(pathVariableA=" + pathVariableA
				+ ", bitOffsetA=" + bitOffsetA + ", pathVariableB=" + pathVariableB + ", bitSize=" + bitSize + ")]";
	}
}
