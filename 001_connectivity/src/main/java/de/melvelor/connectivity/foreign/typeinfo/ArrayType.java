/*
 * Describes an array's total element count and its start/end index pair for each dimension.
 */
package de.melvelor.connectivity.foreign.typeinfo;

public interface ArrayType {
	int getNumArrayElements();
	ArrayType.IndexPair[] getIndexPairs();
	static interface IndexPair{
		public int getStartIndex();
		public int getEndIndex();
		public int getLength();
	}
}
