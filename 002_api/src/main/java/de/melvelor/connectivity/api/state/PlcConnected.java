/*
 * Connected PLC state that gives access to the read and write services and lets listeners register
 * for task queue changes.
 */
package de.melvelor.connectivity.api.state;

import de.melvelor.commons.task.TaskQueueChangedListener;
import de.melvelor.connectivity.api.access.ReadService;
import de.melvelor.connectivity.api.access.WriteService;

public interface PlcConnected extends PlcConnectionState
{
    ReadService getReadService();

    WriteService getWriteService();

    void addTaskQueueChangedListener(TaskQueueChangedListener listener);

    void removeTaskQueueChangedListener(TaskQueueChangedListener listener);
}
