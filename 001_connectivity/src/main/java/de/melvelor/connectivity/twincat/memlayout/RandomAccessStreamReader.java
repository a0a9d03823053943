package de.melvelor.connectivity.twincat.memlayout;

/**
 * A stream from which typed data (i.e. the TwinCAT/IEC61131 ElementaryTypes)
 * can be read.
 * 
 * 
 */
public interface RandomAccessStreamReader {

	/**
	 * reads and returns a next USINT at the given offset.
	 */
	short readUSInt(int offset);

	/**
	 * reads and returns a next UINT at the given offset.
	 */
	int readUInt(int offset);

	/**
	 * reads a next UDINT at the given offset.
	 */
	long readUDInt(int offset);

	/**
	 * reads a next LREAL at the given offset.
	 */
	double readLReal(int offset);

	/**
	 * reads a next SINT at the given offset.
	 * */
	byte readSInt(int offset);

	/**
	 * reads a next INT at the given offset.
	 */
	short readInt(int offset);

	/**
	 * reads a next DINT at the given offset.
	 */
	int readDInt(int offset);

	/**
	 * reads a next BYTE at the given offset.
	 */
	byte readByte(int offset);

	/**
	 * reads a next byte array of given length.
	 * 
	 * @param length
	 *            the length of the array
	 */
	byte[] readBytes(int offset, int length);

	/**
	 * reads a next BOOL at the given offset.
	 */
	boolean readBool(int offset);

	/**
	 * reads a next STRING of given length.
	 * 
	 * @param length
	 *            the length of the String
	 */
	String readString(int offset, int length);
}
