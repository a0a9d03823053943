/*
 * Decodes values of elementary controller types from a raw byte buffer into Java values through
 * the memory layout's readers. A caller passes an ElementaryType and an offset. The type's accept
 * method dispatches to one visit method of a single-value or array visitor, which reads the value
 * and leaves it in its data field for the caller to return. Single values are read at an absolute
 * offset, while arrays are read element after element from a sequential reader that starts at the
 * offset.
 */
package de.melvelor.connectivity.impl.read;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;
import de.melvelor.connectivity.api.twincat.types.Bool;
import de.melvelor.connectivity.api.twincat.types.DInt;
import de.melvelor.connectivity.api.twincat.types.ElementaryTypeVisitor;
import de.melvelor.connectivity.api.twincat.types.Int;
import de.melvelor.connectivity.api.twincat.types.LReal;
import de.melvelor.connectivity.api.twincat.types.SInt;
import de.melvelor.connectivity.api.twincat.types.StringType31;
import de.melvelor.connectivity.api.twincat.types.StringType40;
import de.melvelor.connectivity.api.twincat.types.UDInt;
import de.melvelor.connectivity.api.twincat.types.UInt;
import de.melvelor.connectivity.api.twincat.types.USInt;
import de.melvelor.connectivity.impl.typeconnect.ElementaryTypeByteProcessor;
import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;
import de.melvelor.connectivity.twincat.memlayout.RandomAccessStreamReader;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamReader;

/**
 * One instance wraps one buffer. Each process call builds a fresh reader and visitor, so no read
 * position carries over between calls.
 */
class ByteReader implements ElementaryTypeByteProcessor {
	private final MemoryLayout memoryLayout;
	private final byte[] byteArray;

	ByteReader(MemoryLayout memoryLayout, byte[] byteArray) {
		this.memoryLayout = memoryLayout;
		this.byteArray = byteArray;
	}

	@Override
	public byte[] getBytes() {
		return byteArray;
	}

	@Override
	public Object processSingleData(int offset, ElementaryType et, Object[] args) {
		// The random-access reader spans the whole buffer and the offset is applied per read. The
		// args parameter is not used.
		SingleDataReader sdr = new SingleDataReader(memoryLayout.newRandomAccessReader(byteArray), offset);
		et.accept(sdr);
		return sdr.data;
	}

	@Override
	public Object processArrayData(int offset, int arrayLength, ElementaryType et, Object[] args) {
		// Here the offset positions the sequential reader, and each element is read consecutively
		// from it.
		ArrayDataReader adr = new ArrayDataReader(memoryLayout.newSequentialReader(byteArray, offset), arrayLength);
		et.accept(adr);
		return adr.data;
	}

	/**
	 * Maps each elementary type to one reader call at the fixed offset; the Java type of data is
	 * whatever that reader method returns.
	 */
	private class SingleDataReader implements ElementaryTypeVisitor {
		private Object data;
		private final RandomAccessStreamReader reader;
		private final int offset;

		SingleDataReader(RandomAccessStreamReader randomAccessReader, int offset) {
			this.reader = randomAccessReader;
			this.offset = offset;
		}

		public void visit(UDInt type) {
			data = reader.readUDInt(offset);
		}

		public void visit(UInt type) {
			data = reader.readUInt(offset);
		}

		public void visit(USInt type) {
			data = reader.readUSInt(offset);
		}

		public void visit(DInt type) {
			data = reader.readDInt(offset);
		}

		public void visit(Int type) {
			data = reader.readInt(offset);
		}

		public void visit(SInt type) {
			data = reader.readSInt(offset);
		}

		public void visit(Bool type) {
			data = reader.readBool(offset);
		}

		public void visit(de.melvelor.connectivity.api.twincat.types.Byte type) {
			data = reader.readByte(offset);
		}

		public void visit(LReal type) {
			data = reader.readLReal(offset);
		}

		/**
		 * Strings are read with a fixed length argument: 31 here, 40 for StringType40 below.
		 */
		public void visit(StringType31 type) {
			data = reader.readString(offset, 31);
		}

		public void visit(StringType40 type) {
			data = reader.readString(offset, 40);
		}
	}

	/**
	 * Builds an array of arrayLength elements. Unsigned types use the next wider signed Java type
	 * (UDInt to long, UInt to int, USInt to short); signed ones use the same width (DInt to int,
	 * Int to short, SInt to byte).
	 */
	private class ArrayDataReader implements ElementaryTypeVisitor {
		private Object data;
		private final SequentialStreamReader reader;
		private final int arrayLength;

		ArrayDataReader(SequentialStreamReader sequentialReader, int arrayLength) {
			this.reader = sequentialReader;
			this.arrayLength = arrayLength;
		}

		//create specific data arrays depending on length.
		public void visit(UDInt type) {
			// Example: arrayLength 3 gives a long[3] filled by three consecutive readUDInt calls.
			// A length of 0 gives an empty array and reads nothing; a negative length throws
			// NegativeArraySizeException.
			long[] result = new long[arrayLength];
			for (int i = 0; i < result.length; i++) {
				result[i] = reader.readUDInt();
			}

			data = result;
		}

		public void visit(UInt type) {
			int[] result = new int[arrayLength];
			for (int i = 0; i < result.length; i++) {
				result[i] = reader.readUInt();
			}

			data = result;
		}

		public void visit(USInt type) {
			short[] result = new short[arrayLength];
			for (int i = 0; i < result.length; i++) {
				result[i] = reader.readUSInt();
			}

			data = result;
		}

		public void visit(DInt type) {
			int[] result = new int[arrayLength];
			for (int i = 0; i < result.length; i++) {
				result[i] = reader.readDInt();
			}

			data = result;
		}

		public void visit(Int type) {
			short[] result = new short[arrayLength];
			for (int i = 0; i < result.length; i++) {
				result[i] = reader.readInt();
			}

			data = result;
		}

		public void visit(SInt type) {
			byte[] result = new byte[arrayLength];
			for (int i = 0; i < result.length; i++) {
				result[i] = reader.readSInt();
			}

			data = result;
		}

		public void visit(Bool type) {
			boolean[] result = new boolean[arrayLength];
			for (int i = 0; i < result.length; i++) {
				result[i] = reader.readBool();
			}

			data = result;
		}

		public void visit(de.melvelor.connectivity.api.twincat.types.Byte type) {
			// Byte arrays come from one bulk readBytes call instead of an element loop.
			data = reader.readBytes(arrayLength);
		}

		public void visit(LReal type) {
			double[] result = new double[arrayLength];
			for (int i = 0; i < result.length; i++) {
				result[i] = reader.readLReal();
			}

			data = result;
		}

		/**
		 * Each element takes one readString call with the same fixed length, 31 here and 40 for
		 * StringType40.
		 */
		public void visit(StringType31 type) {
			String[] result = new String[arrayLength];
			for (int i = 0; i < result.length; i++) {
				result[i] = reader.readString(31);
			}

			data = result;
		}

		public void visit(StringType40 type) {
			String[] result = new String[arrayLength];
			for (int i = 0; i < result.length; i++) {
				result[i] = reader.readString(40);
			}

			data = result;
		}
	}
}
