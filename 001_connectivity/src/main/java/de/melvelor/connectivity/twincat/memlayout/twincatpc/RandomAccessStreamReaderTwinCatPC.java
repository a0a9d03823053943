/*
 * Decodes little-endian values from a fixed byte array at explicit offsets, and keeps no position
 * of its own. Unsigned types come back in the next wider Java type. Signed values are derived from
 * the unsigned reading by subtracting the range. Strings end at the first zero byte. An offset
 * that runs past the array surfaces as the index exception of the array or buffer.
 */
package de.melvelor.connectivity.twincat.memlayout.twincatpc;

import de.melvelor.connectivity.twincat.memlayout.RandomAccessStreamReader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

/**
 * access a byte array as primitive elementary type (as in IEC).
 * 
 * 
 */
final class RandomAccessStreamReaderTwinCatPC implements
		RandomAccessStreamReader {

	private static final Logger logger = Logger
			.getLogger(RandomAccessStreamReaderTwinCatPC.class);

	RandomAccessStreamReaderTwinCatPC(final byte[] byteArray) {
		this.byteArray = byteArray;
	}

	private final byte[] byteArray;

	@Override
	public short readUSInt(int offset) {
		int v = byteArray[offset];
		// The sign is corrected by adding 256, so the byte -1 (0xFF) becomes 255.
		return (short) (v < 0 ? v + 256 : v);
	}

	@Override
	public int readUInt(int offset) {
		return Endian.twoBytesToInt(byteArray, offset);
	}

	@Override
	public long readUDInt(int offset) {
		return Endian.fourBytesToLong(byteArray, offset);
	}

	@Override
	/**
	 * @return the eight bytes as an IEEE 754 double, little-endian, as the PLC stores it.
	 * */
	public double readLReal(int offset) {
		return ByteBuffer.wrap(byteArray, offset, Double.BYTES).order(ByteOrder.LITTLE_ENDIAN).getDouble();
	}

	@Override
	public byte readSInt(int offset) {
		return byteArray[offset];
	}

	@Override
	public short readInt(int offset) {
		int v = readUInt(offset);
		// Two's complement from the unsigned value: the bytes FE FF give 254 + 255*256 = 65534,
		// which is at least 32768, so the result is -2.
		return (short) (v >= 32768 ? v - 65536 : v);
	}

	@Override
	public int readDInt(int offset) {
		long v = readUDInt(offset);
		// Likewise, four 0xFF bytes give 4294967295, and subtracting 2^32 gives -1.
		return (int) (v >= 2147483648L ? v - 4294967296L : v);
	}

	@Override
	public byte readByte(final int offset) {
		return byteArray[offset];
	}

	@Override
	public byte[] readBytes(int offset, int length) {
		byte[] result = new byte[length];
		System.arraycopy(byteArray, offset, result, 0, length);
		return result;
	}

	@Override
	public boolean readBool(final int offset) {
		return this.readByte(offset) == 0 ? false : true;
	}

	@Override
	public String readString(final int offset, final int length) {
		// Exactly length bytes are taken. The string ends at the first NUL character.
		byte[] result_tmp = new byte[length];
		System.arraycopy(byteArray, offset, result_tmp, 0, length);
		String result;
		// With a limit of 2 the split happens only at the first NUL, so trailing bytes are
		// dropped; a length of 0 yields an empty string.
		result = new String(result_tmp).split("\0", 2)[0];
		try {
			return new String(result.getBytes(), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			String msg = "error reading String from byte-array ";
			logger.fatal(msg, e);
			throw new IllegalStateException(msg, e);
		}
	}
}
