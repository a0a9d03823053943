/*
 * Stand-in for the commons task library's TaskWorker, written from this project's callers.
 */
package de.melvelor.commons.task;

import org.apache.log4j.Logger;

/**
 * Starts its own daemon thread that runs the tasks of one queue, one after the other.
 */
public class TaskWorker {

    private static final Logger log = Logger.getLogger(TaskWorker.class);

    public TaskWorker(String name, final TaskQueue taskQueue) {
        Thread thread = new Thread(name) {
            @Override
            public void run() {
                try {
                    while (true) {
                        Task task = taskQueue.takeTask();
                        try {
                            task.exec();
                        } catch (RuntimeException e) {
                            log.error("Task failed", e);
                        }
                    }
                } catch (InterruptedException e) {
                    log.debug("TaskWorker ends", e);
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }
}
