package de.melvelor.connectivity.twincat.memlayout;

/**
 * same semantics as {@link java.io.Writer}
 * 
 * 
 */
public interface SequentialStreamWriter {

	/**
	 * writes a USINT to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeUSInt(short value);

	/**
	 * writes a UINT to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeUInt(int value);

	/**
	 * writes a UDINT to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeUDInt(long value);

	/**
	 * writes a SINT to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeSInt(byte value);

	/**
	 * writes a INT to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeInt(short value);

	/**
	 * writes a DINT to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeDInt(int value);

	/**
	 * writes a LREAL to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeLReal(double value);

	/**
	 * writes a BYTE to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeByte(byte value);

	/**
	 * writes a BYTE array to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeBytes(byte[] value);

	/**
	 * writes a BOOL to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeBool(boolean value);

	/**
	 * writes a STRING to this stream.
	 * 
	 * @param value
	 *            the value to write.
	 */
	void writeString(String value);
}
