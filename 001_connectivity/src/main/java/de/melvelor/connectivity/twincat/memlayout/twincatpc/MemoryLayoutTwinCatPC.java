/*
 * Builds the TwinCAT/PC readers and writers over a byte array supplied by the caller.
 * Random-access readers and writers are created directly. Each sequential stream wraps a fresh
 * random-access object together with its own new OffsetCounter, so two sequential streams over the
 * same array keep separate positions. The overloads that take an offset advance the new counter
 * before the stream is built, so the first read or write lands at that position.
 */
package de.melvelor.connectivity.twincat.memlayout.twincatpc;

import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;
import de.melvelor.connectivity.twincat.memlayout.RandomAccessStreamReader;
import de.melvelor.connectivity.twincat.memlayout.RandomAccessStreamWriter;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamReader;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamWriter;

/**
 * Implementation of MemoryLayout for a TwinCAT/PC. No alignment, so all types
 * are directly next to each other in one byte array.
 * 
 * 
 */
public final class MemoryLayoutTwinCatPC implements MemoryLayout {

	@Override
	public RandomAccessStreamReader newRandomAccessReader(byte[] byteArray) {
		return new RandomAccessStreamReaderTwinCatPC(byteArray);
	}

	@Override
	public RandomAccessStreamWriter newRandomAccessWriter(byte[] array) {
		return new RandomAccessStreamWriterTwinCatPC(array);
	}

	@Override
	public SequentialStreamReader newSequentialReaderWithoutAlignment(byte[] byteArray) {
		// Built exactly as newSequentialReader(byte[]) is, starting at position zero; nothing in
		// this class pads or aligns.
		return new SequentialStreamReaderTwinCatPC(this.newRandomAccessReader(byteArray),
				this.newOffsetCounter());
	}

	@Override
	public SequentialStreamReader newSequentialReader(byte[] byteArray) {
		return new SequentialStreamReaderTwinCatPC(this.newRandomAccessReader(byteArray),
				this.newOffsetCounter());
	}
	
	@Override
	public SequentialStreamReader newSequentialReader(byte[] byteArray, int offset) {
		OffsetCounter offsetCounter = this.newOffsetCounter();
		// The counter is moved through skip, which scales the offset by the BYTE size taken from
		// ElementaryTypeConstants.
		offsetCounter.skip(offset);
		return new SequentialStreamReaderTwinCatPC(this.newRandomAccessReader(byteArray),
				offsetCounter);
	}

	@Override
	public SequentialStreamWriter newSequentialWriter(byte[] byteArray) {
		return new SequentialStreamWriterTwinCatPC(this.newRandomAccessWriter(byteArray),
				this.newOffsetCounter());
	}
	
	@Override
	public SequentialStreamWriter newSequentialWriter(byte[] byteArray, int offset) {
		OffsetCounter offsetCounter = this.newOffsetCounter();
		offsetCounter.skip(offset);
		return new SequentialStreamWriterTwinCatPC(this.newRandomAccessWriter(byteArray),
				offsetCounter);
	}

	/**
	 * Each call returns a new counter starting at zero; no stream shares it unless it is passed
	 * along.
	 */
	public OffsetCounter newOffsetCounter() {
		return new OffsetCounter();
	}
}
