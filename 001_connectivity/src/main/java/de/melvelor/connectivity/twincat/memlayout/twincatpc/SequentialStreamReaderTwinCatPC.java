/*
 * Reads typed values one after another by pairing a random-access reader with an OffsetCounter.
 * Each read asks the counter for the current position, decodes the value there and then advances
 * the counter by the size of that type. Because the read happens before the advance, a read that
 * throws leaves the position unchanged. skip, push and pop move only the counter, so a caller can
 * look ahead with push, read and pop, then carry on from the saved position.
 */
package de.melvelor.connectivity.twincat.memlayout.twincatpc;

import de.melvelor.connectivity.twincat.memlayout.RandomAccessStreamReader;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamReader;

final class SequentialStreamReaderTwinCatPC implements SequentialStreamReader {

	/**
	 * The reader holds no position itself; all positioning lives in offsetCounter, which the
	 * layout creates new for each stream.
	 */
	private final RandomAccessStreamReader randomAccessReader;
	private final OffsetCounter offsetCounter;

	SequentialStreamReaderTwinCatPC(RandomAccessStreamReader randomAccessReader,
			OffsetCounter offsetCounter) {
		this.randomAccessReader = randomAccessReader;
		this.offsetCounter = offsetCounter;
	}

	@Override
	public short readUSInt() {
		short result = randomAccessReader.readUSInt(offsetCounter.getCurrentOffset());
		offsetCounter.nextUSInt();
		return result;
	}

	@Override
	public int readUInt() {
		int result = randomAccessReader.readUInt(offsetCounter.getCurrentOffset());
		offsetCounter.nextUInt();
		return result;
	}

	@Override
	public long readUDInt() {
		long result = randomAccessReader.readUDInt(offsetCounter.getCurrentOffset());
		offsetCounter.nextUDInt();
		return result;
	}

	@Override
	public byte readSInt() {
		byte result = randomAccessReader.readSInt(offsetCounter.getCurrentOffset());
		offsetCounter.nextSInt();
		return result;
	}

	@Override
	public short readInt() {
		short result = randomAccessReader.readInt(offsetCounter.getCurrentOffset());
		offsetCounter.nextInt();
		return result;
	}

	@Override
	public int readDInt() {
		int result = randomAccessReader.readDInt(offsetCounter.getCurrentOffset());
		offsetCounter.nextDInt();
		return result;
	}

	@Override
	public double readLReal() {
		double result = randomAccessReader.readLReal(offsetCounter.getCurrentOffset());
		offsetCounter.nextLReal();
		return result;
	}

	@Override
	public byte readByte() {
		byte result = randomAccessReader.readByte(offsetCounter.getCurrentOffset());
		offsetCounter.nextByte();
		return result;
	}

	@Override
	public byte[] readBytes(int length) {
		byte[] result = randomAccessReader.readBytes(offsetCounter.getCurrentOffset(), length);
		offsetCounter.nextBytes(length);
		return result;
	}

	@Override
	public boolean readBool() {
		boolean result = randomAccessReader.readBool(offsetCounter.getCurrentOffset());
		offsetCounter.nextBool();
		return result;
	}

	@Override
	public String readString(int length) {
		String result = randomAccessReader.readString(offsetCounter.getCurrentOffset(), length);
		// The counter moves by length plus one, one more byte than was read, which accounts for a
		// terminator after the string.
		offsetCounter.nextString(length);
		return result;
	}

	@Override
	public void pop() {
		// Throws EmptyStackException from the counter if no position was pushed.
		offsetCounter.pop();
	}

	@Override
	public void push() {
		offsetCounter.push();
	}

	@Override
	public void skip(int n) {
		offsetCounter.skip(n);
	}
}
