/*
 * Stand-in for the commons task library's TaskQueueChangedListener, written from this project's
 * callers.
 */
package de.melvelor.commons.task;

/**
 * Told each time a task is added to or taken from a TaskQueue.
 */
public interface TaskQueueChangedListener {

    /**
     * @param numberOfTasks the number of tasks now waiting in the queue
     */
    void taskQueueChanged(int numberOfTasks);
}
