/*
 * Stand-in for the commons task library's Task, written from this project's callers.
 */
package de.melvelor.commons.task;

/**
 * A piece of work that a TaskWorker runs.
 */
public interface Task {
    void exec();
}
