/*
 * Stand-in for the commons task library's TaskQueue, written from this project's callers.
 */
package de.melvelor.commons.task;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Tasks waiting for a TaskWorker, in the order they were added.
 */
public class TaskQueue {

    private final BlockingQueue<Task> tasks = new LinkedBlockingQueue<Task>();

    private final List<TaskQueueChangedListener> listeners = new CopyOnWriteArrayList<TaskQueueChangedListener>();

    public void addTask(Task task) {
        tasks.add(task);
        fireChanged();
    }

    /**
     * Waits for the next task and takes it from the queue.
     */
    Task takeTask() throws InterruptedException {
        Task task = tasks.take();
        fireChanged();
        return task;
    }

    public void addTaskQueueChangedListener(TaskQueueChangedListener listener) {
        listeners.add(listener);
    }

    public void removeTaskQueueChangedListener(TaskQueueChangedListener listener) {
        listeners.remove(listener);
    }

    private void fireChanged() {
        int numberOfTasks = tasks.size();
        for (TaskQueueChangedListener listener : listeners) {
            listener.taskQueueChanged(numberOfTasks);
        }
    }
}
