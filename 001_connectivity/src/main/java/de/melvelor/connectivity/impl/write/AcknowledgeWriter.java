/*
 * Writes one acknowledge boolean variable for an entry number; the variable is created through the
 * write service. Setting true adds the variable to a caller's mass writer and writes that writer
 * at once. Reset writes false through a fresh mass writer of its own, so it does not join any
 * caller's batch.
 */
package de.melvelor.connectivity.impl.write;

import de.melvelor.connectivity.api.access.ConnectivityException;

final class AcknowledgeWriter {
	private final WriteableBool writer;
	private final WriteServiceImpl writeService;
	private final int acknowledgeEntryNumber;
	
	AcknowledgeWriter(final WriteServiceImpl writeService, final String acknowledgeVarName, int acknowledgeEntryNumber) throws ConnectivityException {
		this.writeService = writeService;
		this.acknowledgeEntryNumber = acknowledgeEntryNumber;
		
		writer = writeService.newWriteVariable(WriteableBool.class, acknowledgeVarName, this.acknowledgeEntryNumber);
		// The variable is written false as soon as the writer is built; a failure here aborts
		// construction.
		reset();
	}
	
	void acknowledgeMassWrite(final MassWriterImpl massWriter) throws ConnectivityException {
		writer.setValue(true);
		massWriter.addToMassWriter(writer);
		massWriter.directMassWrite();
	}
	
	void reset() throws ConnectivityException {
		writer.setValue(false);
		MassWriterImpl localMassWriter = writeService.newMassWriterImpl();
		localMassWriter.addToMassWriter(writer);
		localMassWriter.directMassWrite();
	}
	
	public String toString() {
		return AcknowledgeWriter.class.getSimpleName() + "-" + this.acknowledgeEntryNumber;
	}
}
