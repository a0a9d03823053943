/*
 * Holds an acknowledge writer and the reader of its response under one entry number. The workers
 * take both from here, and an entry logs with its writer's text.
 */
package de.melvelor.connectivity.impl.write;

final class AcknowledgeEntry {
	private final AcknowledgeWriter acknowledgeWriter;
	private final AcknowledgeResponseReader acknowledgeResponseReader;
	private final int acknowledgeEntryNumber;
	
	AcknowledgeEntry(final AcknowledgeWriter acknowledgeWriter, final AcknowledgeResponseReader acknowledgeResponseReader, final int acknowledgeEntryNumber) {
		this.acknowledgeWriter = acknowledgeWriter;
		this.acknowledgeResponseReader = acknowledgeResponseReader;
		this.acknowledgeEntryNumber = acknowledgeEntryNumber;
	}

	AcknowledgeWriter getAcknowledgedWriter() {
		return acknowledgeWriter;
	}

	AcknowledgeResponseReader getAcknowledgeResponseReader() {
		return acknowledgeResponseReader;
	}
	
	int getAcknowledgeEntryNumber() {
		return acknowledgeEntryNumber;
	}

	/**
	 * Delegates to the writer, so an entry prints as AcknowledgeWriter-<number>.
	 */
	public String toString() {
		return acknowledgeWriter.toString();
	}	
}
