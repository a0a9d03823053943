/*
 * Write-side service. A single-object write creates a fresh mass writer, adds the object, and runs
 * either the acknowledged or the unacknowledged batch write. Creating proxies is delegated to
 * WriteVariableFactory.
 */
package de.melvelor.connectivity.impl.write;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.access.MassWriter;
import de.melvelor.connectivity.api.access.WriteService;
import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;

import org.apache.log4j.Logger;

class WriteServiceImpl implements WriteService {
  /**
   * Package-visible so MassWriterImpl logs through the same logger.
   */
  static final Logger acknowledgeLogger = Logger.getLogger(WriteServiceImpl.class);
  private final WriteVariableFactory writeVariableFactory;
  private final MassWriterFactory massWriterFactory;
  private final int advisedWriteServiceTimeoutMS;

  WriteServiceImpl(PlcSystem system, WriteVariableFactory writeVariableFactory, MassWriterFactory massWriterFactory) {
    this.massWriterFactory = massWriterFactory;
    this.writeVariableFactory = writeVariableFactory;
    // PLC timeout plus 10000 ms, e.g. 3000 becomes 13000; it is computed once here, so later
    // changes to the PLC timeout are not reflected.
    this.advisedWriteServiceTimeoutMS = (system.getTimeoutMS() + 10000);
  }

  public void doAcknowledgedWrite(Object javaObject) throws ConnectivityException {
    MassWriter massWriter = this.massWriterFactory.newMassWriter();
    // An object that newWriteVariable did not create makes this throw IllegalArgumentException
    // before anything is written.
    massWriter.addToMassWriter(javaObject);
    massWriter.doAcknowledgedMassWrite();
  }

  public void doUnacknowledgedWrite(Object javaObject) throws ConnectivityException {
    MassWriter massWriter = this.massWriterFactory.newMassWriter();
    massWriter.addToMassWriter(javaObject);
    massWriter.doMassWrite();
  }

  public MassWriter newMassWriter() {
    return this.massWriterFactory.newMassWriter();
  }

  /**
   * Package-private variant that returns the concrete type, which gives access to directMassWrite.
   */
  MassWriterImpl newMassWriterImpl() {
    return this.massWriterFactory.newMassWriterImpl();
  }

  public <T> T newWriteVariable(Class<T> javaInterface, String foreignSystemVarName, int... foreignSystemVarArrayIndices) {
    return this.writeVariableFactory.newWriteVariable(javaInterface, foreignSystemVarName, foreignSystemVarArrayIndices);
  }

  public int getAdvisedAdsSyncTimeoutMS() {
    return this.advisedWriteServiceTimeoutMS;
  }
}
