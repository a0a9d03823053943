/*
 * Holds an array type's base type name and one start/end index pair per dimension, and converts
 * multidimensional indices to a single row-major position. The index pairs are built once in the
 * constructor and never change afterwards. The other methods read them through getIndexPairs.
 */
package de.melvelor.connectivity.foreign.typeinfo.impl;

import de.melvelor.connectivity.foreign.typeinfo.ArrayType;

import org.apache.log4j.Logger;

public final class ArrayTypeDefinition implements ArrayType{

	private static final Logger log = Logger.getLogger(ArrayTypeDefinition.class);

	private class IndexPairImpl implements ArrayType.IndexPair{

		private final int startIndex;
		private final int endIndex;

		IndexPairImpl(int startIndex, int endIndex){
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}

		@Override
		public int getStartIndex() {
			return startIndex;
		}

		@Override
		public int getEndIndex() {
			return endIndex;
		}

		@Override
		public int getLength() {
			// Bounds are inclusive, so a pair 3..4 has length 2.
			return endIndex-startIndex + 1;
		}
	}

	private final String baseTypeName;
	private final IndexPair[] indexPairs;

	public ArrayTypeDefinition(
			String baseTypeName,
			int[] startIndices,
			int[] endIndices){
		this.baseTypeName = baseTypeName;
		// Each dimension needs exactly one start and one end; a mismatch is logged and rejected
		// before any pair is built.
		if(startIndices.length != endIndices.length){
			String errMsg = "Start and end indices have different lengths: "
					+ startIndices.length + " " + endIndices.length;
			log.fatal(errMsg);
			throw new IllegalArgumentException(errMsg);
		}
		indexPairs = new IndexPair[startIndices.length];
		for(int i=0;i<startIndices.length;i++){
			indexPairs[i] = new IndexPairImpl(startIndices[i], endIndices[i]);
		}
	}

	public String getBaseTypeName() {
		return baseTypeName;
	}

	/** Maps the array indices from multidimensional to a one-dim flattened index.
	 * e.g. a[2..3,3..4,10..20] - > a', so the user doesn't have to know about the
	 * implementation details.
	 *
	 * @param arrayIndices user-specified array indices
	 * @return the flattened index
	 */
	public int getFlattenedIndex(int[] arrayIndices){
		int index = 0;
		IndexPair[] myIndexPairs = getIndexPairs();
		// Only as many indices as there are dimensions are read. A shorter array fails on
		// arrayIndices[i], and extra entries are ignored.
		for(int i=0;i< myIndexPairs.length;i++){
			int length = myIndexPairs[i].getEndIndex() - myIndexPairs[i].getStartIndex() + 1;
			// we re-align the array index such that it's between 0 and (length-1):
			int nullAllignedIndex = arrayIndices[i] - myIndexPairs[i].getStartIndex();
			if(nullAllignedIndex < 0 || nullAllignedIndex >= length){
				String msg = "error computing flattened index: "
						+ "arrayIndices[" + i + "]=" + arrayIndices[i]
						+ " is out of bounds : ["
						+ indexPairs[i].getStartIndex() + ".." + indexPairs[i].getEndIndex() + "]";
				log.fatal(msg);
				throw new ArrayIndexOutOfBoundsException(msg);
			}
			// Row-major: the last index varies fastest. For a[2..3,3..4,10..20] and indices
			// {3,4,15}, the lengths are 2,2,11 and the index goes 0*2+1=1, then 1*2+1=3, then
			// 3*11+5=38.
			index = length * index + nullAllignedIndex;
		}
		return index;
	}

	public int getNumArrayElements(){
		int n = 1;
		IndexPair[] myIndexPairs = getIndexPairs();
		for(int i=0;i< myIndexPairs.length;i++){
			// Product of all dimension lengths, e.g. 2*2*11=44 for the example above; with no
			// dimensions the result is 1.
			n *= (myIndexPairs[i].getEndIndex() - myIndexPairs[i].getStartIndex() + 1);
		}
		return n;
	}

	@Override
	public String toString() {
		String result = getBaseTypeName();
		IndexPair[] myIndexPairs = getIndexPairs();
		for(int i=0;i< myIndexPairs.length;i++){
			result += "[" + myIndexPairs[i].getStartIndex() + ".." + myIndexPairs[i].getEndIndex() + "]";
		}
		return result;
	}

	public IndexPair[] getIndexPairs(){
		// Returns a copy so callers cannot replace entries; the pairs themselves have only final
		// fields.
		IndexPair[] result = new IndexPair[indexPairs.length];
		System.arraycopy(indexPairs, 0, result, 0, indexPairs.length);
		return result;
	}
}
