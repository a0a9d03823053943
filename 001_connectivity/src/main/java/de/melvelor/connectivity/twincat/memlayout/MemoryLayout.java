package de.melvelor.connectivity.twincat.memlayout;

/**
 * Class for encapsulating memory layout related stuff. This is required because
 * different platforms or customers have different Endians or alignments.
 * Independence of endianness ist given by the methods
 * <code>newRandomAccessReader</code> and <code>newRandomAccessWriter</code>
 * while the second iface is while the random readers and writers are necessary
 * due to arrays.
 * 
 * 
 *
 */
public interface MemoryLayout {

	/**
	 * creates a new RandomAccessReader, this is necessary because of arrays
	 * (e.g. ARRAY[0..8] OF INT).
	 * 
	 * @param byteArray
	 *            the array containing the data to read
	 * @return ready-to-use RandomAccessStreamReader
	 */
	RandomAccessStreamReader newRandomAccessReader(byte[] byteArray);

	/**
	 * creates a new <code>SequentialStreamReader</code> without aligning the
	 * input byte array, but performing endianness transformation (if needed).
	 * 
	 * @param byteArray
	 *            the array containing the data to read
	 * @return ready-to-use SequentialStreamReader
	 */
	SequentialStreamReader newSequentialReaderWithoutAlignment(byte[] byteArray);

	/**
	 * creates a new <code>SequentialStreamReader</code> with the defined
	 * alignment for this memory layout (if any), e.g. zero for 100% alignment
	 * to 1 or 4 for 32-bit alignment.
	 * 
	 * @param byteArray
	 *            the array containing the data to read
	 * @return ready-to-use SequentialStreamReader
	 */
	SequentialStreamReader newSequentialReader(byte[] byteArray);

	/**
	 * creates a new <code>SequentialStreamReader</code> with the defined
	 * alignment for this memory layout (if any), e.g. zero for 100% alignment
	 * to 1 or 4 for 32-bit alignment.
	 * 
	 * @param byteArray
	 *            the array containing the data to read
	 * @param offset
	 *            the offset at which to start reading.
	 * @return ready-to-use SequentialStreamReader
	 */
	SequentialStreamReader newSequentialReader(byte[] byteArray, int offset);

	/**
	 * creates a new RandomAccessWriter, this is necessary because of arrays
	 * (e.g. ARRAY[0..8] OF INT).
	 * 
	 * @param byteArray
	 *            the array to write the data to.
	 * @return ready-to-use RandomAccessStreamWriter
	 */
	RandomAccessStreamWriter newRandomAccessWriter(byte[] byteArray);

	/**
	 * creates a new <code>SequentialStreamWriter</code>.
	 * 
	 * @param byteArray
	 *            the array to write to.
	 * @return ready-to-use SequentialStreamWriter
	 */
	SequentialStreamWriter newSequentialWriter(byte[] byteArray);

	/**
	 * creates a new <code>SequentialStreamWriter</code> starting at the given
	 * offset and skipping the given amount of bytes.
	 * 
	 * @param byteArray
	 *            the array to write to.
	 * @param offset
	 *            the offset at which to start writing.
	 * @return ready-to-use SequentialStreamWriter
	 */
	SequentialStreamWriter newSequentialWriter(byte[] byteArray, int offset);
}
