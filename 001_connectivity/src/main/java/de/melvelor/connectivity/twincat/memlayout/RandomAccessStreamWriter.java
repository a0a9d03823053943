package de.melvelor.connectivity.twincat.memlayout;

/**
 * A stream to which typed data (i.e. the TwinCAT/IEC61131 elementary types) can
 * be written.
 * 
 */
public interface RandomAccessStreamWriter {

	/**
	 * writes a USINT at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeUSInt(int offset, short value);

	/**
	 * writes a UINT at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeUInt(int offset, int value);

	/**
	 * writes a UDINT at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeUDInt(int offset, long value);

	/**
	 * writes a SINT at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeSInt(int offset, byte value);

	/**
	 * writes a INT at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeInt(int offset, short value);

	/**
	 * writes a DINT at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeDInt(int offset, int value);

	/**
	 * writes a LREAL at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeLReal(int offset, double value);

	/**
	 * writes a BYTE at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeByte(int offset, byte value);

	/**
	 * writes a BYTE array at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeBytes(int offset, byte[] value);

	/**
	 * writes a BOOL at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeBool(int offset, boolean value);

	/**
	 * writes a STRING at the given offset.
	 * 
	 * @param offset
	 *            the offset to write to
	 * @param value
	 *            the value to write.
	 */
	void writeString(int offset, String value);
}
