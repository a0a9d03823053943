package de.melvelor.connectivity.foreign.bytesystem;

import de.melvelor.connectivity.foreign.varinfo.VarDefinition;

/**
 * The raw bytes of one PLC variable, or of one array element when indices are given. The data
 * array is kept as given, not copied: write proxies fill it after the variable is built, and a
 * read replaces it through setData.
 */
public class Variable {

	private final VarDefinition varDef;

	private byte[] data;

	private final int[] arrayIndices;

	public Variable(VarDefinition varDef, byte[] data, int[] arrayIndices) {
		this.varDef = varDef;
		this.data = data;
		this.arrayIndices = arrayIndices;
	}

	public VarDefinition getVarDef() {
		return varDef;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Empty for a scalar variable.
	 */
	public int[] getArrayIndices() {
		return arrayIndices;
	}
}
