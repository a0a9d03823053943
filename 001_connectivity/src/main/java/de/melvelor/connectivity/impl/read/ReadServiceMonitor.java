/*
 * Reports at JVM shutdown how many change listeners remain registered per variable name. The
 * constructor installs a shutdown hook, and ReadServiceImpl then passes in its live listener map
 * through setListeners. When the hook runs, it acts only if the property is enabled and a map was
 * set. It then waits two seconds and logs per-name counts, skipping a fixed set of names.
 */
package de.melvelor.connectivity.impl.read;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * On JVM shutdown, reports which variables still have registered listeners. This only happens when
 * melvelor.collect.unremovedlisteners is true.
 */
public class ReadServiceMonitor {
  private static final Logger logger = Logger.getLogger(ReadServiceMonitor.class);
  /**
   * Read once at class load; changing the property later has no effect.
   */
  private static final boolean collectUnremovedListeners = Boolean.valueOf(System.getProperty("melvelor.collect.unremovedlisteners", "false"));
  /**
   * Matched against association names exactly as registered, including the leading dot and letter
   * case.
   */
  private static final Set<String> knownIgnorableVarNames = new HashSet<String>();

  static {
    if (collectUnremovedListeners)
      logger.setLevel(Level.INFO);
    // include here relative variable names, which are not removed
    // listeners !
    knownIgnorableVarNames.add(".COMMANDS_CONVENIENCE");
    knownIgnorableVarNames.add(".DIAGNOSTIC_IPC_PLC_MESSAGE_FLAGS");
    knownIgnorableVarNames.add(".EL6631_0010_DIMUDRIVE_INTERFACE");
    knownIgnorableVarNames.add(".EL6631_0010_EXT_JOB_CONTROL_INTERFACE");
    knownIgnorableVarNames.add(".EL6631_0010_MACHINE_INTERFACE");
    knownIgnorableVarNames.add(".EL6631_0010_MAP_INTERFACE");
    knownIgnorableVarNames.add(".EL6631_0010_MOTOR_INTERFACE");
    knownIgnorableVarNames.add(".EL6731_0010_DIMUDRIVE_INTERFACE");
    knownIgnorableVarNames.add(".EL6731_0010_EXT_JOB_CONTROL_INTERFACE");
    knownIgnorableVarNames.add(".EL6731_0010_MACHINE_INTERFACE");
    knownIgnorableVarNames.add(".EL6731_0010_MOTOR_INTERFACE");
    knownIgnorableVarNames.add(".ETHERCAT_MASTER_INFO");
    knownIgnorableVarNames.add(".EXTERNAL_IN_PRINT_UNIT_SIGNALS_NO_CTRL_DISABLE");
    knownIgnorableVarNames.add(".MASTER_DIAGNOSTIC");
    knownIgnorableVarNames.add(".MAX_ETHERCAT_MASTER_INFO");
    knownIgnorableVarNames.add(".MAX_SMB_INFO");
    knownIgnorableVarNames.add(".OUT_HMI_WEB_BREAK_UNIT_STATUS");
    knownIgnorableVarNames.add(".OUT_UNIT_WEB_BREAK_DETECTED");
    knownIgnorableVarNames.add(".SENSOR_INC_ENCODER_OFFSET_DIFFERENCE");
    knownIgnorableVarNames.add(".SENSOR_SPEED_DAMPED");
    knownIgnorableVarNames.add(".SENSOR_STATUS");
    knownIgnorableVarNames.add(".SMB_INFO");
    knownIgnorableVarNames.add(".TRAVERSE_MODE_STATUS_SPLITTED");
    knownIgnorableVarNames.add(".UPS_INFO");
    knownIgnorableVarNames.add(".UTIL_ACKNOWLEDGE_RESPONSE");
  }
  /**
   * Null until setListeners runs; the hook checks for that.
   */
  private Map<NotificationAssociation<?>, SystemListener<?>> listeners;

  /**
   * Each instance adds its own hook, even when collection is disabled; such a hook then only logs
   * that collecting is disabled.
   */
  public ReadServiceMonitor() {
    Thread hook = new Thread(new Runnable() {
      @Override
      public void run() {
        if (!collectUnremovedListeners) {
          logger.info("Collecting unremoved listeners is disabled.");
          return;
        }
        if (listeners == null) {
          logger.info("listeners are null");
          return;
        }
        try {
          // Pauses two seconds before counting; an interruption cuts the wait short and counting
          // still proceeds.
          Thread.currentThread().sleep(2 * 1000);
        } catch (InterruptedException e) {
          // nothing
        }
        evaluate();
      }
    });
    Runtime.getRuntime().addShutdownHook(hook);
  }

  void setListeners(Map<NotificationAssociation<?>, SystemListener<?>> listeners) {
    this.listeners = listeners;
  }

  private void evaluate() {
    // A TreeMap, so the report lists names in sorted order.
    SortedMap<String, Integer> unremovedListeners = new TreeMap<String, Integer>();
    for (NotificationAssociation<?> key : listeners.keySet()) {
      if (knownIgnorableVarNames.contains(key.getForeignVariableName()))
        continue;

      // Counts associations per name. Example: two handlers on ".A" plus one more on ".A" with
      // other indices give 3.
      int unremoved = 1;
      if (unremovedListeners.containsKey(key.getForeignVariableName()))
        unremoved += unremovedListeners.get(key.getForeignVariableName());

      unremovedListeners.put(key.getForeignVariableName(), unremoved);
    }

    logger.info("");
    logger.info(ReadServiceImpl.class.getSimpleName() + " listeners");
    logger.info("-------------------------");
    // Lists every ignored name whether or not it had listeners, in HashSet order, so unsorted.
    for (String varName : knownIgnorableVarNames) {
      logger.info("known ignored unremoved " + varName);
    }
    logger.info("");
    for (java.util.Map.Entry<String, Integer> entry : unremovedListeners.entrySet()) {
      logger.info(entry.getValue() + " unremoved from " + entry.getKey());
    }

    logger.info("");
    // Counts distinct names, not listeners: counts of 3 and 1 report 2.
    logger.info("Unremoved plc listeners(by variable names) " + unremovedListeners.size());
  }
}
