/*
 * Keeps the listeners registered for one notification id and hands incoming data to them by
 * queuing a task that calls each one. The listener list is guarded by locking on the list itself.
 * The id is a plain field that is set separately and is only read for logging.
 */
package de.melvelor.connectivity.twincat.plc;

import de.melvelor.commons.task.Task;
import de.melvelor.commons.task.TaskQueue;
import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

class NotificationIdListenersRelation {

    private final Logger log = Logger.getLogger(NotificationIdListenersRelation.class);

    private final TaskQueue notificationTaskQueue;

    private final List<PlcSystem.Listener> listeners = new ArrayList<PlcSystem.Listener>();
    private long notificationId;

    NotificationIdListenersRelation(TaskQueue notificationTaskQueue) {
        this.notificationTaskQueue = notificationTaskQueue;
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per notification and must be
     * removed twice.
     */
    void addListener(PlcSystem.Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Logs and throws IllegalArgumentException when the listener is not registered; otherwise only
     * the first occurrence is removed.
     */
    void removeListener(PlcSystem.Listener listener) {
        synchronized (listeners) {
            if (!listeners.remove(listener)) {
                String msg = "Trying to remove an unknown listener";
                log.fatal(msg);
                throw new IllegalArgumentException(msg);
            }
        }
    }

    void notifyListeners(final byte[] data) {
        notificationTaskQueue.addTask(new Task() {
            public void exec() {
                if (log.isDebugEnabled()) {
                    log.debug("Going to notify listeners about callback from ADS. Notification id = " + notificationId);
                }

                // Listeners run in registration order while the lock is held, so addListener,
                // removeListener and isListened on other threads wait until every listener has
                // returned. Each listener receives the same data array.
                synchronized (listeners) {
                    Iterator<PlcSystem.Listener> it = listeners.iterator();
                    while (it.hasNext()) {
                        PlcSystem.Listener listener = it.next();
                        listener.onEvent(data);
                    }
                }

                if (log.isDebugEnabled()) {
                    log.debug("Listeners were notified. Notification id = " + notificationId);
                }
            }
        });
    }

    boolean isListened() {
        boolean result;

        synchronized (listeners) {
            result = !listeners.isEmpty();
        }

        return result;
    }

    long getNotificationId() {
        return notificationId;
    }

    void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

}
