/*
 * Encodes values into an array owned by the caller, at explicit offsets and least significant byte
 * first, the counterpart of the decoding in RandomAccessStreamReaderTwinCatPC. The array is
 * changed in place and never resized, so the caller must size it. A write that copies byte by byte
 * and runs past the end stores the bytes that fit before the index exception is thrown.
 */
package de.melvelor.connectivity.twincat.memlayout.twincatpc;

import de.melvelor.connectivity.twincat.memlayout.RandomAccessStreamWriter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * naive implementation of {@link RandomAccessStreamWriter} writing directly to
 * a byte array.
 * 
 * 
 * 
 */
final class RandomAccessStreamWriterTwinCatPC implements
		RandomAccessStreamWriter {

	private byte[] array;

	RandomAccessStreamWriterTwinCatPC(final byte[] array) {
		this.array = array;
	}

	@Override
	public void writeUSInt(final int offset, final short value) {
		// Only the low eight bits survive the cast, so 255 is stored as 0xFF and 256 as 0.
		array[offset] = (byte) value;
	}

	@Override
	public void writeUInt(final int offset, final int value) {
		array[offset] = (byte) (value & 0xFF);
		// For example, 0x1234 is stored as 0x34 at offset and 0x12 at offset + 1; bits above 16
		// are discarded.
		array[offset + 1] = (byte) ((value >>> 8) & 0xFF);
	}

	@Override
	public void writeUDInt(final int offset, final long value) {
		array[offset] = (byte) (value & 0xFF);
		array[offset + 1] = (byte) ((value >>> 8) & 0xFF);
		array[offset + 2] = (byte) ((value >>> 16) & 0xFF);
		array[offset + 3] = (byte) ((value >>> 24) & 0xFF);
	}

	@Override
	public void writeLReal(final int offset, final double value) {
		byte[] result = new byte[Double.BYTES];
		// The double is first encoded into a scratch buffer and then copied, so only eight bytes
		// of the target change.
		ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).putDouble(value);
		for (int i = 0; i < Double.BYTES; i++) {
			array[offset + i] = result[i];
		}
	}

	@Override
	public void writeSInt(final int offset, final byte value) {
		array[offset] = value;
	}

	@Override
	public void writeInt(final int offset, final short value) {
		array[offset] = (byte) (value & 0xFF);
		array[offset + 1] = (byte) ((value >>> 8) & 0xFF);
	}

	@Override
	public void writeDInt(final int offset, final int value) {
		array[offset] = (byte) (value & 0xFF);
		array[offset + 1] = (byte) ((value >>> 8) & 0xFF);
		array[offset + 2] = (byte) ((value >>> 16) & 0xFF);
		array[offset + 3] = (byte) ((value >>> 24) & 0xFF);
	}

	@Override
	public void writeByte(final int offset, final byte value) {
		array[offset] = value;
	}

	@Override
	public void writeBytes(final int offset, final byte[] bytes) {
		System.arraycopy(bytes, 0, array, offset, bytes.length);
	}

	@Override
	public void writeBool(final int offset, final boolean value) {
		if (value) {
			array[offset] = 0x1;
		} else {
			array[offset] = 0x0;
		}
	}

	@Override
	public void writeString(final int offset, final String string) {
		for (int i = 0; i < string.length(); i++) {
			// Each char is cut to its low eight bits and a zero terminator follows, so "AB" takes
			// three bytes: 'A', 'B', 0.
			array[offset + i] = (byte) string.charAt(i);
		}
		array[offset + string.length()] = 0;
	}
}
