/*
 * Gathers the PLC variables behind proxy objects and writes them to the PLC as one batch, in one
 * of three ways. directMassWrite writes on the calling thread. doMassWrite runs the write on the
 * shared executor and waits a bounded time. doAcknowledgedMassWrite holds an entry from the shared
 * acknowledge queue while it writes, then resets the entry and returns it to the queue. Callers
 * first add objects through addToMassWriter and then call one write method. Any failure is logged
 * and raised as a ConnectivityException that lists the variable names.
 */
package de.melvelor.connectivity.impl.write;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.access.MassWriter;
import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;
import de.melvelor.connectivity.foreign.bytesystem.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

class MassWriterImpl implements MassWriter {
  /**
   * Shares WriteServiceImpl's logger, so write and acknowledge messages go to one logger.
   */
  private static final Logger logger = WriteServiceImpl.acknowledgeLogger;

  private final PlcSystem plcSystem;
  /**
   * Batch for this instance only, kept in insertion order; nothing rejects adding the same
   * variable twice.
   */
  private final List<Variable> variablesToWrite = new ArrayList<>();
  private final Map<Object, Variable> proxyVariableMap;
  private final BlockingQueue<AcknowledgeEntry> acknowledgeEntries;
  private final ExecutorService executorService;

  MassWriterImpl(PlcSystem system, Map<Object, Variable> proxyVariableMap, BlockingQueue<AcknowledgeEntry> acknowledgeEntries,
      ExecutorService executorService) {
    this.plcSystem = system;
    this.proxyVariableMap = proxyVariableMap;
    this.acknowledgeEntries = acknowledgeEntries;
    this.executorService = executorService;
  }

  private int getTimeoutMS() {
    // The wait is 5000 ms longer than the PLC timeout, so a PLC call that hits its own timeout can
    // report it before this wait ends; e.g. 2000 ms gives 7000 ms.
    return plcSystem.getTimeoutMS() + 5000;
  }

  public void addToMassWriter(Object javaObject) {
    // Only proxies that were registered in the shared map have an entry; any other object gives
    // null.
    Variable variable = proxyVariableMap.get(javaObject);
    if (variable == null) {
      String message = "Not a write variable: " + javaObject;
      logger.fatal(message);
      throw new IllegalArgumentException(message);
    }
    variablesToWrite.add(variable);
  }

  private String getVariableNames() {
    StringBuilder variableNames = new StringBuilder("[");
    for (Variable variable : this.variablesToWrite) {
      variableNames.append(variable.getVarDef().getVarName()).append(", ");
    }
    // The trailing ", " is trimmed only when a name was appended, so an empty batch prints "[]"
    // and names a, b print "[a, b]".
    if (variableNames.length() > 2 && variableNames.substring(variableNames.length() - 2).equals(", ")) {
      variableNames.delete(variableNames.length() - 2, variableNames.length());
    }
    variableNames.append("]");
    return variableNames.toString();
  }

  void directMassWrite() throws ConnectivityException {
    try {
      // No executor and no extra time bound; the call blocks for as long as the PLC system takes.
      plcSystem.massWrite(variablesToWrite);
    } catch (Throwable exception) {
      String message = "Couldnot excecute direct mass write for " + getVariableNames() + ".";
      logger.error(message);
      throw new ConnectivityException(message, exception);
    }
  }

  public void doMassWrite() throws ConnectivityException {
    try {
      AcknowledgelessWorker acknowledgelessWorker = new AcknowledgelessWorker(plcSystem, variablesToWrite);
      // The worker reports failure by returning a Throwable instead of throwing it, so a null
      // result means success.
      Future<Throwable> future = executorService.submit(acknowledgelessWorker.getCallable());
      // A timeout, an interruption or an execution failure all reach the catch below and become a
      // ConnectivityException.
      Throwable throwable = future.get(getTimeoutMS(), TimeUnit.MILLISECONDS);
      if (throwable != null) {
        throw throwable;
      }
    } catch (Throwable exception) {
      String message = "Couldnot execute mass write for " + getVariableNames() + ".";
      logger.error(message);
      throw new ConnectivityException(message, exception);
    }
  }

  public void doAcknowledgedMassWrite() throws ConnectivityException {
    AcknowledgeEntry acknowledgeEntry = null;
    Future<Throwable> future = null;
    try {
      // Blocks until an entry is free, so no more acknowledged writes run at once than there are
      // entries in the queue.
      acknowledgeEntry = this.acknowledgeEntries.take();
      if (logger.isDebugEnabled()) {
        logger.debug(acknowledgeEntry + " got acknowledge entry");
      }
      AcknowledgeWorker acknowledgeWorker = new AcknowledgeWorker(acknowledgeEntry, this);
      future = this.executorService.submit(acknowledgeWorker.getCallable());
      if (logger.isDebugEnabled()) {
        logger.debug(acknowledgeEntry + " submitted acknowledge entry");
      }
      Throwable throwable = future.get(getTimeoutMS(), TimeUnit.MILLISECONDS);
      if (throwable != null) {
        throw throwable;
      }
    } catch (Throwable exception) {
      if (exception instanceof TimeoutException && future != null) {
        // On a timeout the worker is interrupted, so it stops instead of running on after the
        // caller has given up.
        future.cancel(true);
      }
      String message = "Couldnot excecute acknowledge mass write for " + getVariableNames() + ".";
      logger.error(message);
      throw new ConnectivityException(message, exception);
    } finally {
      // the taken entry is always reset and handed back to the queue
      if (acknowledgeEntry != null) {
        AcknowledgeResetWorker acknowledgeResetWorker = new AcknowledgeResetWorker(acknowledgeEntry);
        Future<Void> resetFuture = this.executorService.submit(acknowledgeResetWorker.getCallable());
        if (logger.isDebugEnabled()) {
          logger.debug(acknowledgeEntry + " submitted rest of acknowledge entry");
        }
        // A failed reset is only logged, so the caller sees the outcome of the write itself.
        try {
          resetFuture.get(getTimeoutMS(), TimeUnit.MILLISECONDS);
        } catch (Exception exception) {
          if (exception instanceof TimeoutException) {
            resetFuture.cancel(true);
          }
          logger.error("Couldn't execute acknowledge reset.", exception);
        } finally {
          if (logger.isDebugEnabled()) {
            logger.debug(acknowledgeEntry + " back into queue (in a few nano seconds)");
          }
          // Returning the entry in the innermost finally keeps the pool at full size even when the
          // reset fails or times out.
          this.acknowledgeEntries.add(acknowledgeEntry);
        }
      }
    }
  }
}
