package de.melvelor.connectivity.twincat.memlayout;

/**
 * A stream from which data can be read. In contrast in the
 * RandomAccessStreamReader this Reader has an internal index which is increased
 * like in an LinkedList (in java.util.LinkedList).
 * 
 * 
 */
public interface SequentialStreamReader {

	/**
	 * reads and returns a next USINT from the stream.
	 */
	short readUSInt();

	/**
	 * reads and returns a next UINT from the stream.
	 */
	int readUInt();

	/**
	 * reads a next UDINT from the stream.
	 */
	long readUDInt();

	/**
	 * reads a next LREAL from the stream.
	 */
	double readLReal();

	/**
	 * reads a next SINT from the stream.
	 */
	byte readSInt();

	/**
	 * reads a next INT from the stream.
	 */
	short readInt();

	/**
	 * reads a next DINT from the stream.
	 */
	int readDInt();

	/**
	 * reads a next BYTE from the stream.
	 */
	byte readByte();

	/**
	 * reads a next byte array of given length from the stream.
	 * 
	 * @param length
	 *            the length of the array
	 */
	byte[] readBytes(int length);

	/**
	 * reads a next BOOL from the stream.
	 */
	boolean readBool();

	/**
	 * reads a next STRING of given length from the stream.
	 * 
	 * @param length
	 *            the length of the String
	 */
	String readString(int length);

	/**
	 * skips the next n bytes.
	 * 
	 * @param n
	 *            the number of bytes to skip
	 */
	void skip(int n);

	/**
	 * pushes the current position to an internal stack of the reader.
	 */
	void push();

	/**
	 * navigates to the position pushed at last with <code>push()</code>.
	 */
	void pop();
}
