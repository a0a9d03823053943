/*
 * Writes values into a caller's byte array according to a memory layout, one call per element or
 * per array of an elementary type. Each call builds a visitor for the given type. Single values go
 * through a random-access writer at the given offset, and arrays go through a sequential writer
 * that starts at the offset. The value comes from args[0] and is cast to the boxed type or
 * primitive array matching the visited type, so a mismatched value fails with ClassCastException.
 * Both process methods return null, and the filled array is read back through getBytes.
 */
package de.melvelor.connectivity.impl.write;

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
import de.melvelor.connectivity.twincat.memlayout.RandomAccessStreamWriter;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamWriter;

class ByteWriter implements ElementaryTypeByteProcessor {
	private final MemoryLayout memoryLayout;
	/**
	 * Written in place; getBytes returns this same array that the constructor received.
	 */
	private final byte[] byteArray;
	
	ByteWriter(final MemoryLayout memoryLayout, final byte[] byteArray) {
		this.memoryLayout = memoryLayout;
		this.byteArray = byteArray;
	}
	
	@Override
	public byte[] getBytes() {
		return byteArray;
	}

	@Override
	public Object processSingleData(final int offset, final ElementaryType et, final Object[] args) {
		SingleDataWriter sdw;
		
		// Only args[0] is read; an empty args array throws ArrayIndexOutOfBoundsException here.
		sdw = new SingleDataWriter(memoryLayout.newRandomAccessWriter(byteArray), offset, args[0]);
		et.accept(sdw);
		
		return null;
	}
	
	@Override
	public Object processArrayData(final int offset, final int arrayLength, final ElementaryType et, final Object[] args) {
		ArrayDataWriter adw;
		
		// The sequential writer advances by itself, so the elements land back to back from offset
		// onward.
		adw = new ArrayDataWriter(memoryLayout.newSequentialWriter(byteArray, offset), args[0]);
		et.accept(adw);
		
		return null;
	}
	
	private class SingleDataWriter implements ElementaryTypeVisitor {
		private final RandomAccessStreamWriter writer;
		private final int offset;
		private final Object value;
		
		SingleDataWriter(final RandomAccessStreamWriter randomAccessWriter, final int offset, final Object value) {
			writer = randomAccessWriter;
			this.offset = offset;
			this.value = value;
		}

		/**
		 * The unsigned types arrive in the next wider Java type: UDInt as Long, UInt as Integer,
		 * USInt as Short.
		 */
		public void visit(UDInt type) { writer.writeUDInt(offset, (Long) value); }
		public void visit(UInt type) { writer.writeUInt(offset, (Integer) value); }
		public void visit(USInt type) { writer.writeUSInt(offset, (Short) value); }
		public void visit(DInt type) { writer.writeDInt(offset, (Integer) value); }
		public void visit(Int type) { writer.writeInt(offset, (Short) value); }
		public void visit(SInt type) { writer.writeSInt(offset, (Byte) value); }
		public void visit(Bool type) { writer.writeBool(offset, (Boolean) value); }
		/**
		 * Fully qualified because the simple name Byte is java.lang.Byte here, which the cast
		 * uses.
		 */
		public void visit(de.melvelor.connectivity.api.twincat.types.Byte type) { writer.writeByte(offset, (Byte) value); }
		public void visit(LReal type) { writer.writeLReal(offset, (Double) value); }
		public void visit(StringType31 type) { writer.writeString(offset, (String) value); }
		public void visit(StringType40 type) { writer.writeString(offset, (String) value); }
	}

	private class ArrayDataWriter implements ElementaryTypeVisitor {
		private final SequentialStreamWriter writer;
		private final Object value;
		
		ArrayDataWriter(final SequentialStreamWriter sequentialWriter, final Object value) {
			writer = sequentialWriter;
			this.value = value;
		}
		
		public void visit(UDInt type) { for(long v: (long[]) value) writer.writeUDInt(v); }
		public void visit(UInt type) { for(int v: (int[]) value) writer.writeUInt(v); }
		public void visit(USInt type) { for(short v: (short[]) value) writer.writeUSInt(v); }
		public void visit(DInt type) { for(int v: (int[]) value) writer.writeDInt(v); }
		public void visit(Int type) { for(short v: (short[]) value) writer.writeInt(v); }
		public void visit(SInt type) { for(byte v: (byte[]) value) writer.writeSInt(v); }
		public void visit(Bool type) { for(boolean v: (boolean[]) value) writer.writeBool(v); }
		/**
		 * A byte array is written as one block instead of element by element.
		 */
		public void visit(de.melvelor.connectivity.api.twincat.types.Byte type) { writer.writeBytes((byte[]) value); }
		public void visit(LReal type) { for(double v: (double[]) value) writer.writeLReal(v); }
		public void visit(StringType31 type) { writeStrings(type); }
		public void visit(StringType40 type) { writeStrings(type); }

		/**
		 * Each string element takes its full size, the zero bytes after the terminator included, as
		 * the reader steps.
		 */
		private void writeStrings(ElementaryType type) {
			for(String v: (String[]) value) {
				writer.writeString(v);
				// For example, a size of 10 and "abc" give 10 - 3 - 1 = 6 zero bytes. A string
				// longer than size - 1 makes the count negative, and the array creation throws
				// NegativeArraySizeException.
				writer.writeBytes(new byte[type.getSize() - v.length() - 1]);
			}
		}
	}
}
