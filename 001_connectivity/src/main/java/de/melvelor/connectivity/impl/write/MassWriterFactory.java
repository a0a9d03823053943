/*
 * Keeps the PLC system, the proxy-to-variable map, the queue of free acknowledge entries and the
 * executor, and builds each mass writer from these. The two methods construct in the same way and
 * differ only in the declared return type. One returns the MassWriter interface, the other the
 * MassWriterImpl class for package code that calls its further methods.
 */
package de.melvelor.connectivity.impl.write;

import de.melvelor.connectivity.api.access.MassWriter;
import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;
import de.melvelor.connectivity.foreign.bytesystem.Variable;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

/**
 * MassWriterFactory is a small package visible class for creating MassWriters.
 */
class MassWriterFactory {
	private final PlcSystem plcSystem;
	private final Map<Object, Variable> proxyVariableMap;
	private final BlockingQueue<AcknowledgeEntry> availableAcknowledgeEntryQueue;
	private final ExecutorService executorService;
	
	MassWriterFactory(final PlcSystem server, final Map<Object, Variable> proxyVariableMap, final BlockingQueue<AcknowledgeEntry> availableAcknowledgeEntryQueue, final ExecutorService executorService) {
		plcSystem = server;
		this.proxyVariableMap = proxyVariableMap;
		this.availableAcknowledgeEntryQueue = availableAcknowledgeEntryQueue;
		this.executorService = executorService;
	}

	/**
	 * Each call builds a new writer; none is kept or reused.
	 */
	MassWriter newMassWriter() {
		return new MassWriterImpl(plcSystem, proxyVariableMap, availableAcknowledgeEntryQueue, executorService);
	}
	
	MassWriterImpl newMassWriterImpl() {
		return new MassWriterImpl(plcSystem, proxyVariableMap, availableAcknowledgeEntryQueue, executorService);
	}
}
