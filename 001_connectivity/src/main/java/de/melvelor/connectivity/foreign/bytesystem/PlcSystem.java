/*
 * Contract for a byte-oriented connection. Listeners attach to or detach from a variable
 * definition, optionally narrowed by array indices, and receive raw byte arrays. Single variables
 * are read, and a list of variables is written in one call. The data calls may fail with
 * SystemException.
 */
package de.melvelor.connectivity.foreign.bytesystem;

import de.melvelor.commons.task.TaskQueueChangedListener;
import de.melvelor.connectivity.foreign.varinfo.VarDefinition;

import java.util.List;

public interface PlcSystem {

	public abstract void addListener(
			VarDefinition varDef,
			Listener listener,
			int... arrayIdx) throws SystemException;
	public abstract void removeListener(
			VarDefinition varDef,
			Listener listener,
			int... arrayIdx) throws SystemException;
	public abstract void read(Variable variable) throws SystemException;
	public abstract void massWrite(List<Variable> variables) throws SystemException;
	public abstract void addTaskQueueChangedListener(TaskQueueChangedListener listener);
	public abstract void removeTaskQueueChangedListener(TaskQueueChangedListener listener);
	public abstract int getTimeoutMS();

	public static interface Listener{
		public void onEvent(final byte[] data);
	}
}
