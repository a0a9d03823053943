package de.melvelor.connectivity.twincat.plc;

import de.beckhoff.jni.JNIByteBuffer;
import de.beckhoff.jni.tcads.AdsNotificationHeader;
import de.melvelor.commons.task.Task;
import de.melvelor.commons.task.TaskQueue;
import de.melvelor.commons.task.TaskQueueChangedListener;
import de.melvelor.commons.task.TaskWorker;
import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.foreign.bytesystem.Variable;
import de.melvelor.connectivity.foreign.typeinfo.impl.ArrayTypeDefinition;
import de.melvelor.connectivity.foreign.varinfo.VarDefinition;
import de.melvelor.connectivity.twincat.ads.AdsConnection;
import de.melvelor.connectivity.twincat.ads.AdsConnectionCallbackListener;
import de.melvelor.connectivity.twincat.ads.AdsConnections;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * see {@link PlcSystem}
 */
class PlcSystemImpl implements PlcSystem {


	private static final Logger log = Logger.getLogger(PlcSystemImpl.class);


	private final Map<String, ArrayTypeDefinition> arrayTypesMap;
	private long nextUserId = 0L;
	/**
	 * Only called while the userIdToLastCallbackDataMap lock is held, which keeps the counter
	 * consistent without its own synchronization. IDs start at 0 and are never reused.
	 */
	private long newUserId() { return nextUserId++; }


	// Key: BaseVar (note that it is signal-dependent whether array indices are relevant or not)
	// Value: user ID
	private final Map<BaseVar,                           Long> variableToUserIdMap                     = new HashMap<>();

	// Key: user ID
	// Value: byte array
	private final Map<                              Long, byte[]> userIdToLastCallbackDataMap           = new HashMap<>();

	// Key: user ID
	// Value: List of listeners
	private final Map<                              Long, List<Listener>> userIdToListenerListMap         = new HashMap<>();

	// Key: user ID
	// Value: notification handle for ADS
	private final Map<                              Long,         Long> userIdToNotificationHandleMap     = new HashMap<>();

	// Key: notification handle
	// Value: AdsConnection
	private final Map<                              Long,AdsConnection> notificationHandleToAdsConnectionMap = new HashMap<>();

	private final AdsConnections adsConnections;

	private final TaskQueue notificationTaskQueue;


	/**
	 * Starts the notifier worker and subscribes to ADS callbacks. Listeners are always invoked
	 * from tasks on notificationTaskQueue, never directly on the ADS callback thread.
	 */
	PlcSystemImpl(AdsConnections adsConnections, Map<String, ArrayTypeDefinition> arrayTypesMap) {

		this.adsConnections = adsConnections;
		this.arrayTypesMap = arrayTypesMap;

		this.notificationTaskQueue = new TaskQueue();

		// The worker is not kept in a field. It drains notificationTaskQueue, so listener code
		// runs off the ADS callback thread.
		new TaskWorker("AdsCallbackNotifier", notificationTaskQueue);


		adsConnections.addListener(new AdsConnectionCallbackListener() {

			@Override
			public void onEvent(final AdsNotificationHeader adsNotificationHeader, final long userId) {

				if(log.isDebugEnabled()) { log.debug("onEvent() entered. User id = " + userId); }

				// All five maps are guarded by this one lock. notifyAll wakes every addListener
				// caller waiting for a first value, whatever user ID it waits for.
				synchronized(userIdToLastCallbackDataMap) {
					// The data is stored before the listener check, so a later addListener can
					// replay it even if no listener was registered yet.
					userIdToLastCallbackDataMap.put(userId, adsNotificationHeader.getData());
					userIdToLastCallbackDataMap.notifyAll();

					final List<Listener> listeners = userIdToListenerListMap.get(userId);

					if(listeners == null) {
						if(log.isDebugEnabled()) { log.debug("onEvent() - no listeners found for user id = " + userId); }
						return;
					}

					if(log.isDebugEnabled()) { log.debug("Going to notify listeners about callback from ADS. User id = " + userId); }

					for(final Listener listener : listeners) {

						// Tasks are queued while the lock is held, so the listener list cannot
						// change during this loop.
						notificationTaskQueue.addTask(new Task() {
							@Override
							public void exec() {
								// getData() is called again when the task runs, not when the
								// callback arrives.
								listener.onEvent(adsNotificationHeader.getData());
							}
						});
					}

					if(log.isDebugEnabled()) { log.debug("Listeners were notified. User id = " + userId); }
				}

				if(log.isDebugEnabled()) { log.debug("onEvent() exited. User id = " + userId); }
			}
		});
	}


	@Override
	public void addTaskQueueChangedListener(TaskQueueChangedListener taskQueueChangedListener) {

		notificationTaskQueue.addTaskQueueChangedListener(taskQueueChangedListener);
	}

	@Override
	public void removeTaskQueueChangedListener(TaskQueueChangedListener taskQueueChangedListener) {

		notificationTaskQueue.removeTaskQueueChangedListener(taskQueueChangedListener);
	}


	////////////////////////////
	// operations of PlcSystem
	////////////////////////////

	@Override
	public void massWrite(List<Variable> variables) throws SystemException {

		if(log.isDebugEnabled()) { log.debug("massWrite() - entered"); }

		// All writes go to the current connection and are sent together by doMassWrite().
		final PlcMassWriter plcMassWriter = new PlcMassWriter(adsConnections.getAdsConnection());

		for(Variable variable : variables) {

			final PlcVarDescriptor adsVarDescriptor = ((PlcVarDefinition)variable.getVarDef()).getVarDescriptor();
			final long i_offset;

			// For an array element, the element size is the length of the data. Example: 4-byte
			// data at flattened index 3 is written at iOffset + 12.
			if(variable.getArrayIndices().length > 0) {
				final ArrayElementInfo baseElementInfo = getArrayElementInfo(variable.getVarDef(), variable.getArrayIndices(),
				                                                       variable.getData().length, null);
				i_offset = adsVarDescriptor.getIOffset() + baseElementInfo.getByteOffset();

			} else {
				i_offset = adsVarDescriptor.getIOffset();
			}

			plcMassWriter.addWriteCommand(adsVarDescriptor.getIGroup(), i_offset, variable.getData());
		}

		if(log.isDebugEnabled()) { log.debug("massWrite() - delegating to massWriter, synchronizing adsConnection"); }

		plcMassWriter.doMassWrite();

		if(log.isDebugEnabled()) { log.debug("massWrite() - exited"); }
	}

	/**
	 * The first listener for a variable registers an ADS notification and blocks until the first
	 * callback arrives. A later listener reuses the user ID. If data is already present, that data
	 * is replayed on the worker and the call returns without blocking. If the notification is
	 * registered but its first callback has not come yet, the call returns at once and that
	 * callback reaches the later listener through the listener list.
	 */
	@Override
	public void addListener(VarDefinition varDefinition, Listener listener, int... arrayIndices) throws SystemException {

		Long userId;
		if(log.isDebugEnabled()) { log.debug("addListener() - entering synchronized (userIdToLastCallbackDataMap) (1)"); }
		synchronized(userIdToLastCallbackDataMap) {

			final BaseVar baseVar = new BaseVar(varDefinition.getVarName(), arrayIndices);

			// Check if there is already a notification handle registered for the
			// address, i.e. an varHandle, nByte pair is already registered.

			userId = variableToUserIdMap.get(baseVar);

			if(userId == null) {
				// No notification handle is registered yet.

				// Establish a new user id. This ID is later used in the function
				// onEvent() and will be unique for a given variable.
				// Note that this function may be called for the same variable
				// several times with different listeners.
				// To support the latter, we have to keep track of the unique user ID.
				userId = newUserId();
				variableToUserIdMap.put(baseVar, userId);
				userIdToListenerListMap.put(userId, new LinkedList<Listener>());
			}

			// Start by appending the listener to the list of listeners, which is associated to the current user ID.
			final List<Listener> listeners = userIdToListenerListMap.get(userId); // non-null because it was created, see above
			listeners.add(listener);

			final byte[] lastCallbackData = userIdToLastCallbackDataMap.get(userId);
			if(log.isDebugEnabled()) { log.debug("addListener(): Associating " + baseVar + " to user ID = " + userId + ". Number of listeners: "+listeners.size()+". lastCallbackData == null: "+(lastCallbackData == null)); }

			// If we already received a callback from ADS, notify the listener asynchronously.
			if(lastCallbackData != null) {
				notificationTaskQueue.addTask(new Task() {
					@Override
					public void exec() {
						listener.onEvent(lastCallbackData);
					}
				});
				// No new notification is registered here. The one created for the first listener
				// keeps serving this user ID.
				return;
			}
			if(userIdToNotificationHandleMap.containsKey(userId)) {
				return;
			}
		}

		if(log.isDebugEnabled()) { log.debug("addListener() - left synchronized (userIdToLastCallbackDataMap) (1)"); }
		if(log.isDebugEnabled()) { log.debug("addListener() - entering synchronized (adsConnection)"); }

		// ADS registration runs outside the lock so that onEvent, which takes the same lock, can
		// run while the notification is being registered.
		final PlcVarDescriptor adsVarDescriptor = ((PlcVarDefinition)varDefinition).getVarDescriptor();
		final AdsConnection adsConnection = adsConnections.getAdsConnection();

		final long nHandle;
		if(arrayIndices.length > 0) {

			// The element size is the whole variable size divided by the element count. Example:
			// 40 bytes over 10 elements gives 4-byte elements, so index 2 is at offset +8.
			final ArrayElementInfo baseElementInfo = getArrayElementInfo(varDefinition, arrayIndices, null, (int) adsVarDescriptor.getNBytes());
			nHandle = adsConnection.registerCallback(adsVarDescriptor.getIGroup(),
			                                     adsVarDescriptor.getIOffset() + baseElementInfo.getByteOffset(),
			                                     baseElementInfo.nBytes, userId);
		} else {
			nHandle = adsConnection.registerCallback(adsVarDescriptor.getIGroup(), adsVarDescriptor.getIOffset(), (int) adsVarDescriptor.getNBytes(), userId);
		}
		if(log.isDebugEnabled()) { log.debug("Registered callback to ADS, user ID = " + userId + ", notification handle = " + nHandle); }

		if(log.isDebugEnabled()) { log.debug("addListener() - entering synchronized (userIdToLastCallbackDataMap) (2)"); }
		synchronized(userIdToLastCallbackDataMap) {

			// Remember the notification handle.
			userIdToNotificationHandleMap.put(userId, nHandle);
			notificationHandleToAdsConnectionMap.put(nHandle, adsConnection);

			// Wait for at least one callback to happen.

			if(log.isDebugEnabled()) { log.debug("Waiting for first callback from ADS, user ID = " + userId + ", notification handle = " + nHandle); }

			// Use a nested condition to detect spurious notifications
			while (userIdToLastCallbackDataMap.get(userId) == null) {
				try {
					userIdToLastCallbackDataMap.wait();
				} catch(InterruptedException e) {
					log.error("Caught exception", e);
					// The notification registered above stays in the maps when the wait is
					// interrupted.
					Thread.currentThread().interrupt();
					throw new SystemException(e);
				}
			}
		}

		if(log.isDebugEnabled()) { log.debug("addListener() - left synchronized (userIdToLastCallbackDataMap) (2)"); }
		if(log.isDebugEnabled()) { log.debug("Received first callback from ADS, user ID = "+userId + ", notification handle = " + nHandle); }
	}

	/**
	 * The ADS notification is unregistered only when the last listener for the variable is
	 * removed. The variable must have been added before, because the looked-up user ID is unboxed.
	 */
	@Override
	public void removeListener(VarDefinition varDefinition, Listener listener, int... arrayIndices) throws SystemException {

		final BaseVar baseVar = new BaseVar(varDefinition.getVarName(), arrayIndices);

		final long nHandle;
		final AdsConnection adsConnection;
		if(log.isDebugEnabled()) { log.debug("removeListener() - entering synchronized (userIdToLastCallbackDataMap)"); }
		synchronized (userIdToLastCallbackDataMap) {

			final long userId = variableToUserIdMap.get(baseVar);

			final List<Listener> listeners = userIdToListenerListMap.get(userId);
			listeners.remove(listener);
			if(log.isDebugEnabled()) { log.debug("removeListener(): Associated " + baseVar + " to user ID = " + userId + ". Number of listeners: "+listeners.size()); }

			if(!listeners.isEmpty()) return;

			variableToUserIdMap.remove(baseVar);
			userIdToListenerListMap.remove(userId);
			userIdToLastCallbackDataMap.remove(userId);

			nHandle = userIdToNotificationHandleMap.remove(userId);
			adsConnection = notificationHandleToAdsConnectionMap.remove(nHandle);
		}

		if(log.isDebugEnabled()) { log.debug("Trying to unregister callback from ADS, notification handle " + nHandle); }

		// Unregistering happens after the lock is released. It uses the connection the handle was
		// registered on, which may differ from the current one.
		adsConnection.unregisterCallback(nHandle);

		if(log.isDebugEnabled()) { log.debug("Successfully unregistered callback from ADS, notification handle " + nHandle); }
	}

	/**
	 * Exactly one of nElementBytes and nArrayBytes is expected to be non-null. Throws
	 * IllegalStateException when the variable's type is not in arrayTypesMap.
	 */
	private ArrayElementInfo getArrayElementInfo(VarDefinition varDef, int[] arrayIndices, Integer nElementBytes, Integer nArrayBytes) {

		final ArrayElementInfo arrayElementInfo = new ArrayElementInfo();

		final ArrayTypeDefinition arrayType = arrayTypesMap.get(varDef.getTypeName());
		if (arrayType == null) {

			final String msg = "unknown array name: " + varDef.getVarName();
			log.fatal(msg);
			throw new IllegalStateException(msg);
		}

		arrayElementInfo.arrayIndex = arrayType.getFlattenedIndex(arrayIndices);
		if (nElementBytes == null) {
			arrayElementInfo.nBytes = nArrayBytes / arrayType.getNumArrayElements();
		} else {
			arrayElementInfo.nBytes = nElementBytes;
		}
		return arrayElementInfo;
	}

	protected class ArrayElementInfo {
		int arrayIndex;
		int nBytes;

		/**
		 * Byte offset of the element from the start of the array. Example: index 5 with 2-byte
		 * elements gives 10.
		 */
		int getByteOffset() {
			return arrayIndex * nBytes;
		}
	}

	@Override
	public void read(Variable variable) throws SystemException {

		final PlcVarDescriptor adsVarDescriptor = ((PlcVarDefinition)variable.getVarDef()).getVarDescriptor();
		final long iOffset;

		// Only the requested element is read, sized by the buffer already held in the variable.
		if (variable.getArrayIndices().length > 0) {
			final ArrayElementInfo baseElementInfo = getArrayElementInfo(variable.getVarDef(), variable.getArrayIndices(),
			                                                       variable.getData().length, null);
			iOffset = adsVarDescriptor.getIOffset() + baseElementInfo.getByteOffset();

		} else {
			iOffset = adsVarDescriptor.getIOffset();
		}
		final JNIByteBuffer data = adsConnections.getAdsConnection().read(adsVarDescriptor.getIGroup(), iOffset, variable.getData().length);

		variable.setData(data.getByteArray());
	}

	@Override
	public int getTimeoutMS() {
		return adsConnections.getAdsSyncTimeoutMS();
	}

}
