/*
 * Bundles the services of one connected controller system. The constructor builds a read service
 * and a write service over the same system, type info, variable info and memory layout. The write
 * service is handed the read service. Task-queue listener registration is passed straight through
 * to the system, and this object keeps no listener state of its own.
 */
package de.melvelor.connectivity.impl;

import de.melvelor.commons.task.TaskQueueChangedListener;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.access.ReadService;
import de.melvelor.connectivity.api.access.WriteService;
import de.melvelor.connectivity.api.state.PlcConnected;
import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;
import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.foreign.varinfo.VarInfo;
import de.melvelor.connectivity.impl.read.ReadServiceImpl;
import de.melvelor.connectivity.impl.read.ReadServiceMonitor;
import de.melvelor.connectivity.impl.write.WriteServiceFactory;
import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;

public class ConnectedImpl implements PlcConnected {
  private final PlcSystem plcSystem;
  private final ReadService readService;
  private final WriteService writeService;

  public ConnectedImpl(PlcSystem plcSystem, TypeInfo typeInfo, VarInfo varInfo,MemoryLayout memoryLayout) throws ConnectivityException {
    this.plcSystem = plcSystem;
    // Each instance creates a new ReadServiceMonitor, which installs its own JVM shutdown hook.
    this.readService = new ReadServiceImpl(plcSystem, typeInfo, varInfo,memoryLayout, new ReadServiceMonitor());
    // Uses this.readService, so this line must come after the one above; swapped, the final field
    // would still be null here.
    this.writeService = WriteServiceFactory.newWriteService(plcSystem, typeInfo, varInfo, this.readService,memoryLayout);
  }

  public WriteService getWriteService() {
    return writeService;
  }

  @Override
  public ReadService getReadService() {
    return readService;
  }

  public void addTaskQueueChangedListener(TaskQueueChangedListener taskQueueChangedListener) {
    // Only delegates; adding and removing follow whatever rules the system applies.
    plcSystem.addTaskQueueChangedListener(taskQueueChangedListener);
  }

  public void removeTaskQueueChangedListener(TaskQueueChangedListener taskQueueChangedListener) {
    plcSystem.removeTaskQueueChangedListener(taskQueueChangedListener);
  }

  @Override
  public String toString() {
    return "[ConnectedImpl]";
  }
}
