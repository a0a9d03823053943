/*
 * Builds a write service for one PLC and wires its parts: a shared proxy-to-variable map, a
 * one-thread executor, a mass writer factory, and a fixed pool of acknowledge entries. The PLC
 * itself supplies the pool size. Entries are created after the write service because each
 * AcknowledgeWriter writes through it. The read service supplies both the pool size and the
 * response readers.
 */
package de.melvelor.connectivity.impl.write;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.access.ReadService;
import de.melvelor.connectivity.api.access.WriteService;
import de.melvelor.connectivity.api.access.primitivetypes.ReadableInt;
import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;
import de.melvelor.connectivity.foreign.bytesystem.Variable;
import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.foreign.varinfo.VarInfo;
import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WriteServiceFactory {
  public static WriteService newWriteService(PlcSystem plcSystem, TypeInfo typeInfo, VarInfo varInfo, final ReadService readService,
      final MemoryLayout memoryLayout) throws ConnectivityException {
    // WeakHashMap lets an entry go once its proxy is no longer referenced elsewhere;
    // synchronizedMap makes each single call on the map synchronized.
    Map<Object, Variable> proxyVariableMap = new WeakHashMap<>(1024, 0.5F);
    proxyVariableMap = Collections.synchronizedMap(proxyVariableMap);

    WriteVariableFactory wvf = new WriteVariableFactory(typeInfo, varInfo, proxyVariableMap, memoryLayout);
    // The PLC variable gives the pool size N; a value below 1 makes the ArrayBlockingQueue
    // constructor throw IllegalArgumentException.
    int numberAcknowledgeWriters = readService.doRead(ReadableInt.class,
        ".UTIL_ACKNOWLEDGE_MAX").getValue();
    // The queue is fair, so threads blocked in take receive entries in the order they arrived.
    BlockingQueue<AcknowledgeEntry> acknowledgeEntries = new ArrayBlockingQueue<>(numberAcknowledgeWriters, true);

    ThreadFactory threadFactory = new ThreadFactory() {
      public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "CommunicationThread-1");
      }
    };
    // With exactly one thread, every submitted write, acknowledge and reset runs one after
    // another; each thread it makes has the same name.
    ExecutorService executorService = Executors.newFixedThreadPool(1, threadFactory);

    MassWriterFactory mwf = new MassWriterFactory(plcSystem, proxyVariableMap, acknowledgeEntries, executorService);

    WriteServiceImpl writeService = new WriteServiceImpl(plcSystem, wvf, mwf);

    String acknowledgeVarName = ".UTIL_ACKNOWLEDGE";
    String acknowledgeResponseVarName = ".UTIL_ACKNOWLEDGE_RESPONSE";
    // Entries are numbered 1 to N, which fills the queue to exactly its capacity, so no add here
    // fails.
    for (int acknowledgeEntryNumber = 1; acknowledgeEntryNumber <= numberAcknowledgeWriters; acknowledgeEntryNumber++) {
      AcknowledgeWriter acknowledgeWriter = new AcknowledgeWriter(writeService, acknowledgeVarName, acknowledgeEntryNumber);
      AcknowledgeResponseReader acknowledgeResponseReader = new AcknowledgeResponseReader(readService, acknowledgeResponseVarName,
          acknowledgeEntryNumber);
      AcknowledgeEntry acknowledgeEntry = new AcknowledgeEntry(acknowledgeWriter, acknowledgeResponseReader, acknowledgeEntryNumber);
      acknowledgeEntries.add(acknowledgeEntry);
    }
    return writeService;
  }
}
