package de.melvelor.connectivity.twincat.ads;

import de.beckhoff.jni.JNIByteBuffer;
import de.beckhoff.jni.JNILong;
import de.beckhoff.jni.tcads.AdsCallDllFunction;
import de.beckhoff.jni.tcads.AdsNotificationAttrib;
import de.beckhoff.jni.tcads.AmsAddr;
import de.melvelor.connectivity.api.twincat.ads.AdsReturnCode;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamReader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * ADS device connection facade.
 * 
 */
public class AdsConnection {
	private final static Logger logger = Logger.getLogger(AdsConnection.class);

	/**
	 * Maximum number of notification requests per ADS connection.
	 */
	private static final int MAX_NUMBER_OF_NOTIFICATION_REQUESTS = 550;
	/**
	 * This is the local ADS port from AdsClient. Several AdsConnection instances may share the
	 * same value.
	 */
	private final long port;
	private final AmsAddr amsAddr;
	private final MemoryLayout memoryLayout;
	/**
	 * Holds the handles registered through this instance. Its size is checked against
	 * MAX_NUMBER_OF_NOTIFICATION_REQUESTS.
	 */
	private final Set<Long> notificationSet = new HashSet<Long>();
	private final Lock lock;
	private boolean isErrorLoggingEnabled = true;

	AdsConnection(long port, AmsAddr amsAddr, MemoryLayout memoryLayout) {
		this.port = port;
		this.amsAddr = amsAddr;
		this.memoryLayout = memoryLayout;
		// The lock is fair, so waiting threads get the port in arrival order. Every DLL call below
		// runs while holding it.
		this.lock = new ReentrantLock(true);
	}

	public AmsAddr getAmsAddr() {
		return amsAddr;
	}

	public MemoryLayout getMemoryLayout() {
		return memoryLayout;
	}

	/**
	 * Internally used by {@link AdsConnections}
	 */
	void setIsErrorLogingEnabled(boolean isErrorLoggingEnabled) {
		// When disabled, failures are still logged, but at debug level. The SystemException is
		// thrown either way.
		this.isErrorLoggingEnabled = isErrorLoggingEnabled;
	}

	private void logError(String msg) {
		if (isErrorLoggingEnabled) {
			logger.error(msg);
		} else {
			logger.debug(msg);
		}
	}

	/**
	 * Register for ADS notifications of change of a symbol.
	 *
	 * @param indexGroup
	 *            Index group of memory area to watch
	 * @param indexOffset
	 *            Index offset of watched symbol in memory area
	 * @param length
	 *            Length of symbol to watch in memory area
	 * @param userId
	 *            user id to map callbacks to registered notifications
	 * @return handle to identify notification request
	 * @throws SystemException
	 *             if an error occurs
	 */
	public long registerCallback(long indexGroup, long indexOffset, long length, long userId)
			throws SystemException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entered registerCallback(userId=" + userId + ")");
		}
		try {
			AdsNotificationAttrib attrib = new AdsNotificationAttrib();
			// Set the size of your variable
			attrib.setCbLength(length);
			// Set the transmission mode
			attrib.setNTransMode(4);
			// Set the cycle time
			attrib.setNCycleTime(0);
			// Set the maximum delay
			attrib.setNMaxDelay(10 * 1000);
			JNILong notification = new JNILong();
			lock.lock();
			// The limit check and the add further down run under the same lock, so concurrent
			// callers cannot push the count past 550.
			if (notificationSet.size() >= MAX_NUMBER_OF_NOTIFICATION_REQUESTS) {
				throw new SystemException(
						"Error - the maximum number of 550 notification requests reached!");
			}
			// Register device notification
			long nErr = AdsCallDllFunction.adsSyncAddDeviceNotificationReqEx(port, amsAddr, indexGroup, indexOffset,
					attrib, userId, notification);
			if (nErr != 0) {
				String errMsg = "Calling adsSyncAddDeviceNotificationReq failed " + nErr + " "
						+ AdsReturnCode.getDescription(nErr);
				logError(errMsg);
				throw new SystemException(errMsg, nErr);
			}
			// The handle is recorded only after the DLL reports success, so failed registrations
			// never use up a slot.
			notificationSet.add(notification.getLong());
			return notification.getLong();
		} finally {
			lock.unlock();
			if (logger.isDebugEnabled()) {
				logger.debug("Exited registerCallback(userId=" + userId + ")");
			}
		}
	}

	/**
	 * Unregister device notifications from callback function. Make sure to call this method before
	 * {@link AdsClient#terminate()}!
	 *
	 * @param notificationHandle
	 *            handle of notification return by {@link #registerCallback(long, long, long, long) registerCallback()}.
	 * @throws SystemException
	 *             if an error occurs
	 */
	public void unregisterCallback(long notificationHandle) throws SystemException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entered unregisterCallback(notificationHandle=" + notificationHandle + ")");
		}
		try {
			JNILong notificationHandleWrapper = new JNILong();
			notificationHandleWrapper.setLong(notificationHandle);
			lock.lock();
			// The handle is removed before the DLL call, so the slot is freed even if the delete
			// fails and throws.
			notificationSet.remove(notificationHandle);
			long nErr = AdsCallDllFunction.adsSyncDelDeviceNotificationReqEx(port, amsAddr, notificationHandleWrapper);
			if (nErr != 0) {
				String errMsg = "Calling adsSyncDelDeviceNotificationReq failed: " + nErr + " "
						+ AdsReturnCode.getDescription(nErr);
				logError(errMsg);
				throw new SystemException(errMsg, nErr);
			}
		} finally {
			lock.unlock();
			if (logger.isDebugEnabled()) {
				logger.debug("Exited unregisterCallback(notificationHandle=" + notificationHandle + ")");
			}
		}
	}

	public JNIByteBuffer read(long indexGroup, long indexOffset, int length) throws SystemException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entered read(indexGroup=" + indexGroup + ", indexOffset=" + indexOffset + ")");
		}
		try {
			lock.lock();
			// The requested byte count comes from this buffer's size. The whole buffer is returned
			// without comparing it to bytesRead.
			JNIByteBuffer readBuffer = new JNIByteBuffer(length);
			JNILong bytesRead = new JNILong();

			long nErr = AdsCallDllFunction.adsSyncReadReqEx2(port, amsAddr, indexGroup, indexOffset,
					readBuffer.getUsedBytesCount(), readBuffer, bytesRead);

			if (nErr != 0) {
				String errMsg = "Calling adsSyncReadReq failed. nErr = " + nErr + " "
						+ AdsReturnCode.getDescription(nErr);
				logError(errMsg);
				throw new SystemException(errMsg, nErr);
			}
			return readBuffer;
		} finally {
			lock.unlock();
			if (logger.isDebugEnabled()) {
				logger.debug("Exited read(indexGroup=" + indexGroup + ", indexOffset=" + indexOffset + ")");
			}
		}
	}

	/**
	 * Synchronously writes data to an ADS device.
	 *
	 * @param indexGroup
	 *            Index group at ADS device to write to.
	 * @param indexOffset
	 *            Index offset at ADS device to write to.
	 * @param buf
	 *            Buffer containing data to write to ADS device.
	 * @throws SystemException
	 *             if an error occurs
	 */
	public void write(long indexGroup, long indexOffset, JNIByteBuffer buf) throws SystemException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entered write(indexGroup=" + indexGroup + ", indexOffset=" + indexOffset + ")");
		}
		try {
			lock.lock();
			long nErr = AdsCallDllFunction.adsSyncWriteReqEx(port, amsAddr, indexGroup, indexOffset,
					buf.getUsedBytesCount(), buf);

			if (nErr != 0) {
				String errMsg = "Calling adsSyncWriteReq failed. nErr = " + nErr + " "
						+ AdsReturnCode.getDescription(nErr);
				logError(errMsg);
				throw new SystemException(errMsg, nErr);
			}
		} finally {
			lock.unlock();
			if (logger.isDebugEnabled()) {
				logger.debug("Exited write(indexGroup=" + indexGroup + ", indexOffset=" + indexOffset + ")");
			}
		}
	}

	/**
	 * Synchronously reads and/or writes data to an ADS device.
	 *
	 * @param indexGroup
	 *            Index group at ADS device to read/write from/to.
	 * @param indexOffset
	 *            Index offset at ADS device to read/write from/to.
	 * @param writeBuffer
	 *            JNIByteBuffer containing data to write to ADS device.
	 * @param readLength
	 *            Length of data to read in bytes
	 * @throws SystemException
	 *             if an error occurs
	 * @return data read from PLC
	 */
	public JNIByteBuffer readWrite(long indexGroup, long indexOffset, JNIByteBuffer writeBuffer, int readLength)
			throws SystemException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entered readWrite(indexGroup=" + indexGroup + ", indexOffset=" + indexOffset + ")");
		}
		// The read buffer is sized by readLength, and its whole size is requested from the device.
		JNIByteBuffer readBuffer = new JNIByteBuffer(readLength);
		JNILong bytesRead = new JNILong();
		try {
			lock.lock();

			long nErr = AdsCallDllFunction.adsSyncReadWriteReqEx2(port, amsAddr, indexGroup, indexOffset,
					readBuffer.getUsedBytesCount(), readBuffer, writeBuffer.getUsedBytesCount(), writeBuffer,
					bytesRead);
			if (nErr != 0) {
				String errMsg = "Calling adsSyncReadWriteReq failed. nErr = " + nErr + " "
						+ AdsReturnCode.getDescription(nErr);
				logError(errMsg);
				throw new SystemException(errMsg, nErr);
			}
		} finally {
			lock.unlock();
			if (logger.isDebugEnabled()) {
				logger.debug("Exited readWwrite(indexGroup=" + indexGroup + ", indexOffset=" + indexOffset + ")");
			}
		}
		return readBuffer;
	}

	/**
	 * Executes command list on TwinCat System Manager within one call.
	 *
	 * @param numberCommands
	 *            number of commands in command list.
	 * @param commandDefinitions
	 *            list of AMS comands composed itself of: indexGroup (4 bytes), indexOffset (4 bytes), bytesToReadOrToBeWritten
	 *            (4 byte), numberOfBytesToWrite (4 byte), bytes to write.
	 * @param commandContents
	 *            actual byte contents to write (filled with 0 bytes for read action).
	 * @throws SystemException
	 *             if an error occurs
	 */
	public void massWrite(int numberCommands, List<Byte> commandDefinitions, List<Byte> commandContents)
			throws SystemException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entered massWrite()");
		}
		// Zero or a negative count returns at once, without taking the lock or calling the device.
		if (numberCommands <= 0) {
			logger.debug("empty command list -> skip");
			return;
		}
		try {
			// Each sub-command gets one 4-byte return code. For example, 3 commands give a 12-byte
			// buffer.
			int returnCodesLength = numberCommands * 4;
			JNIByteBuffer returnCodes = new JNIByteBuffer(returnCodesLength);
			final byte[] commandBytes = twoByteListsToByteArray(commandDefinitions, commandContents);
			JNIByteBuffer commands = new JNIByteBuffer(commandBytes);
			JNILong bytesRead = new JNILong();

			lock.lock();

			// The count of sub-commands goes in the index-offset argument of this sum request.
			long nErr = AdsCallDllFunction.adsSyncReadWriteReqEx2(port, amsAddr,
					0x0000F081, // index group for summed-up read/write commands
					numberCommands, returnCodesLength, returnCodes, commandBytes.length, commands, bytesRead);
			if (nErr != 0) {
				StringBuffer errMsg = new StringBuffer(
						"Calling adsSyncReadWriteReq failed. Total return code is nErr = " + nErr + " "
								+ AdsReturnCode.getDescription(nErr) + " ");
				errMsg.append("Return codes of sub commands: ");
				// The per-command codes are decoded with the target's memory layout, one DInt for
				// each command in order.
				SequentialStreamReader reader = memoryLayout.newSequentialReader(returnCodes.getByteArray());
				for (int i = 0; i < numberCommands; i++) {
					errMsg.append(reader.readDInt()).append(" ");
				}
				String info = "numberOfCommands=" + numberCommands + ", returnCodesLength=" + returnCodesLength
						+ ", returnCodes=" + Arrays.toString(returnCodes.getByteArray()) + ", commandBytes"
						+ commandBytes + ", commands" + Arrays.toString(commands.getByteArray());
				logError(errMsg.toString());
				logError("info: " + info);
				throw new SystemException(errMsg.toString(), nErr);
			}

		} finally {
			lock.unlock();
			if (logger.isDebugEnabled()) {
				logger.debug("Exited massWrite()");
			}
		}
	}

	/**
	 * Map both byte lists to one byte array.
	 *
	 * @param first
	 *            bytes placed at the start of the array
	 * @param second
	 *            bytes appended after the first ones
	 * @return concatenated bytes of both lists
	 */
	private byte[] twoByteListsToByteArray(List<Byte> first, List<Byte> second) {
		// Definitions come first and contents follow them. For example, 16 definition bytes plus 4
		// content bytes give 20 bytes, with the contents starting at index 16.
		byte[] result = new byte[first.size() + second.size()];
		for (int i = 0; i < first.size(); i++)
			result[i] = first.get(i);
		for (int i = 0; i < second.size(); i++)
			result[first.size() + i] = second.get(i);
		return result;
	}

	@Override
	public String toString() {
		return AdsConnection.class.getSimpleName() + "[AmsAdr:" + amsAddr + ", Port:" + port + "]";
	}
}
