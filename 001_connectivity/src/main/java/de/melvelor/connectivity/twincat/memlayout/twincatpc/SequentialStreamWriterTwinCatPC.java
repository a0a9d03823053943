/*
 * Writes typed values back to back by pairing a random-access writer with an OffsetCounter, the
 * counterpart of SequentialStreamReaderTwinCatPC. Each write stores the value at the counter's
 * current offset and then advances by the size of that type, so a write that fails leaves the
 * position where it was. This writer has no push, pop or skip; any start offset comes from the
 * layout's factory.
 */
package de.melvelor.connectivity.twincat.memlayout.twincatpc;

import de.melvelor.connectivity.twincat.memlayout.RandomAccessStreamWriter;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamWriter;

final class SequentialStreamWriterTwinCatPC implements SequentialStreamWriter {

	private final RandomAccessStreamWriter writer;
	private final OffsetCounter offsetCounter;

	SequentialStreamWriterTwinCatPC(RandomAccessStreamWriter writer,
			OffsetCounter offsetCounter) {
		this.writer = writer;
		this.offsetCounter = offsetCounter;
	}

	@Override
	public void writeBool(boolean value) {
		writer.writeBool(offsetCounter.getCurrentOffset(), value);
		offsetCounter.nextBool();
	}

	@Override
	public void writeByte(byte value) {
		writer.writeByte(offsetCounter.getCurrentOffset(), value);
		offsetCounter.nextByte();
	}

	@Override
	public void writeBytes(byte[] bytes) {
		writer.writeBytes(offsetCounter.getCurrentOffset(), bytes);
		// Advances by the length of the array; a null array fails inside the writer before the
		// counter moves.
		offsetCounter.nextBytes(bytes.length);
	}

	@Override
	public void writeDInt(int value) {
		writer.writeDInt(offsetCounter.getCurrentOffset(), value);
		offsetCounter.nextDInt();
	}

	@Override
	public void writeLReal(double value) {
		writer.writeLReal(offsetCounter.getCurrentOffset(), value);
		offsetCounter.nextLReal();
	}

	@Override
	public void writeInt(short value) {
		writer.writeInt(offsetCounter.getCurrentOffset(), value);
		offsetCounter.nextInt();
	}

	@Override
	public void writeSInt(byte value) {
		writer.writeSInt(offsetCounter.getCurrentOffset(), value);
		offsetCounter.nextSInt();
	}

	@Override
	public void writeString(String value) {
		writer.writeString(offsetCounter.getCurrentOffset(), value);
		// Advances by value.length() plus one, which covers the zero terminator the writer
		// appends, so "AB" moves the position by 3.
		offsetCounter.nextString(value.length());
	}

	@Override
	public void writeUDInt(long value) {
		writer.writeUDInt(offsetCounter.getCurrentOffset(), value);
		offsetCounter.nextUDInt();
	}

	@Override
	public void writeUInt(int value) {
		writer.writeUInt(offsetCounter.getCurrentOffset(), value);
		offsetCounter.nextUInt();
	}

	@Override
	public void writeUSInt(short value) {
		writer.writeUSInt(offsetCounter.getCurrentOffset(), value);
		offsetCounter.nextUSInt();
	}
}
