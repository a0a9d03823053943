package de.melvelor.connectivity.twincat.memlayout.twincatpc;

/**
 * booooring technical stuff
 * 
 *
 */
final class Endian {
	
	/**
	 * Only a zero byte is false; any other value, such as 0x01 or 0xFF, is true.
	 */
	static boolean singleByteToBool(byte[] array, int offset) {
		if (array[offset] == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	static byte[] boolToSingleByte(boolean input) {
		if (input) {
			return new byte[] {0x1};
		} else {
			return new byte[] {0x0};
		}
	}
	
	/**
	 * reads the next 16 bit from the given index of the byte array.
	 * 
	 * @return an int representing the read half int.
	 */
	static int twoBytesToInt(byte[] array, int offset) {
		// Little-endian: the byte at offset is least significant, e.g. bytes 34 12 give 0x1234 =
		// 4660. offset + 1 must lie inside the array.
		int result = unsignedByteToInt(array[offset]); //beginn with LSB
		result += unsignedByteToInt(array[offset + 1]) * 256;
		
		return result;
	}
	
	/**
	 * reads the next 32 bit from the given index of the byte array.
	 * 
	 * @return a long representing the read int.
	 */
	static long fourBytesToLong(byte[] array, int offset) {
		// A long keeps the full unsigned range, e.g. FF FF FF FF gives 4294967295 rather than -1.
		long result = unsignedByteToInt(array[offset]); //beginn with LSB
		result += unsignedByteToInt(array[offset + 1]) * 256L;
		result += unsignedByteToInt(array[offset + 2]) * 256L * 256L;
		result += unsignedByteToInt(array[offset + 3]) * 256L * 256L * 256L;
		
		return result;
	}
	
	/**
	 * returns a 4 byte byte array representing the given long.
	 */
	static byte[] longToFourBytes(long input) {
		byte[] result = new byte[4];
		longToFourBytes(input, result, 0);
		return result;
	}
	
	/**
	 * sets the given 4 byte byte array to the given long value. The array is a
	 * representation of the binary data of the given long.
	 * 
	 * @param input
	 *            the long to write to the array.
	 * @param resultArray
	 *            the array to write to.
	 * @param arrayOffset
	 *            the offset at which the array is to be written.
	 */
	static void longToFourBytes(long input, byte[] resultArray, int arrayOffset) {
		// For non-negative input this writes the low 32 bits, least significant byte first, e.g.
		// 258 gives 02 01 00 00. Higher bits are dropped.
		long workCopy = input;
		for (int i = 0; i < 4; i++) {
			byte value = 0;
			for (int j = 0; j < 8; j++) {
				if (workCopy % 2 == 1) {
					value += 1 << j;
				}
				workCopy >>= 1;
			}
			resultArray[arrayOffset + i] = value;
		}
	}
	
	/**
	 * Maps -128..-1 to 128..255 so each byte counts as unsigned.
	 */
	private static int unsignedByteToInt(byte b) {
		int result = b;
		if (b < 0) {
			result += 256;
		}
		return result;
	}
}
