/*
 * Reads SDO objects of a CANopen box over an ADS connection and returns them as typed proxies over
 * the raw bytes. Both public reads queue work on the executor shared by the box's connection, so
 * accesses run one at a time; one blocks for the result, the other reports to a listener. The
 * worker looks up the SDO layout for the requested interface, reads its bytes either in one
 * complete-access request or entry by entry, and lets the type connector wrap the bytes in a
 * proxy.
 */
package de.melvelor.connectivity.twincat.canopen.sdo;

import de.beckhoff.jni.JNIByteBuffer;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.canopen.sdo.ReadServiceSDO;
import de.melvelor.connectivity.api.canopen.sdo.SDO;
import de.melvelor.connectivity.api.canopen.sdo.SDOElement;
import de.melvelor.connectivity.api.canopen.sdo.SDOListener;
import de.melvelor.connectivity.api.canopen.sdo.SDOTransferObject;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.impl.read.ReadTypeConnector;
import de.melvelor.connectivity.impl.typeconnect.InvocationHandler;
import de.melvelor.connectivity.impl.typeconnect.InvocationHandlerBuilder;
import de.melvelor.connectivity.impl.typeconnect.TypeConnector;
import de.melvelor.connectivity.twincat.ads.AdsConnection;
import de.melvelor.connectivity.twincat.canopen.CANopenAccess;
import de.melvelor.connectivity.twincat.canopen.CoEConstants;
import de.melvelor.connectivity.twincat.plc.TypeNameNormalizer;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;

public class ReadServiceSDOImpl implements ReadServiceSDO {
	
	private static final Logger log = Logger.getLogger(ReadServiceSDOImpl.class);
	
	private final CANopenAccess canOpenAccess;
	private final ExecutorService singleExecutorService;
	private final AdsConnection adsConnection;	
	private final Map<Class<?>,SDO> sdoMap;
	/**
	 * Built from the type info and the connection's memory layout; it finds layouts by the
	 * normalized SDO identifier under which SDODescription registered each composite type.
	 */
	private final TypeConnector readConnector;
	
	/**
	 * @param canOpenAccess
	 * @param singleExecutorService
	 * @param adsConnection
	 * @param sdoMap
	 * @param typeInfo
	 */
	public ReadServiceSDOImpl( 
		CANopenAccess canOpenAccess,
		ExecutorService singleExecutorService,
		AdsConnection adsConnection,	
		Map<Class<?>,SDO> sdoMap,
		TypeInfo typeInfo)
	{
		this.canOpenAccess = canOpenAccess;
		this.singleExecutorService = singleExecutorService;
		this.adsConnection = adsConnection;
		this.sdoMap = sdoMap;		
		this.readConnector = new ReadTypeConnector(typeInfo, adsConnection.getMemoryLayout());
	}
	
	/**
	 * Blocks until the single worker has finished. A ConnectivityException raised in the worker is
	 * handed back through this call's own callableException and thrown from the finally block,
	 * taking precedence over the returned value or a wrapped exception.
	 */
	@Override
	public<T extends SDOTransferObject> T doRead(final Class<T> interfaceType) throws ConnectivityException {
		// Carries a checked exception out of the worker, since call here declares none and returns
		// null on failure.
		final AtomicReference<ConnectivityException> callableException = new AtomicReference<ConnectivityException>();
		Callable<T> callable = new Callable<T>() {
			@Override
			public T call() {
				T value = null;
				try {
					value = doReadSDO(interfaceType);
				} catch (ConnectivityException e) {
					callableException.set(e);
				}
				return value;
			}
		};

		try {
			Future<T> result = singleExecutorService.submit(callable);
			// Waits for the worker; an interruption or an execution failure is wrapped in a
			// ConnectivityException.
			return result.get();
		} catch (Exception e) {
			throw new ConnectivityException(e);
		} finally {
			if (callableException.get() != null) {
				throw callableException.get();
			}
		}
	}
	
	/**
	 * Returns as soon as the read is queued. The result, or a ConnectivityException, is delivered
	 * to the listener on the worker thread. A runtime exception of the read reaches the listener
	 * wrapped in a ConnectivityException.
	 */
	@Override
	public <T extends SDOTransferObject> void doRead(final Class<T> interfaceType, final SDOListener<T> listener) throws ConnectivityException {			
		Callable<Void> callable = new Callable<Void>() {
			@Override
			public Void call() {
				try {
					listener.onChange(doReadSDO(interfaceType));
				} catch (ConnectivityException e) {
					listener.connectivityException(e);
				} catch (RuntimeException e) {
					listener.connectivityException(new ConnectivityException(e));
				}
				return null;
			}
		};
		try {
			// A rejected submission, e.g. after the executor was shut down, surfaces here as a
			// ConnectivityException.
			singleExecutorService.submit(callable);
		} catch (Exception e) {
			throw new ConnectivityException(e);
		}
	}

	/**
	 * @param interfaceType
	 * @throws ConnectivityException
	 */
	@SuppressWarnings("null")
	private <T> T doReadSDO(Class<T> interfaceType) throws ConnectivityException 
	{
		if(log.isDebugEnabled()) {
			log.debug("read sdo: " + interfaceType.getSimpleName());
		}
		// The interface class is the key into the SDO map supplied by the description.
		SDO sdo = sdoMap.get(interfaceType);
		// The builder reports how many bytes the proxy needs, which sizes the buffer that the
		// reads fill.
		InvocationHandlerBuilder<T> builder = this.readConnector.connect(interfaceType, TypeNameNormalizer.normalize(sdo.getIdentifier()));
		byte[] data = null;
		// Complete access is used only when the SDO allows it and access goes through CoE; DIRECT
		// access always reads entry by entry.
		if (sdo.isCompleteAccess() && canOpenAccess.equals(CANopenAccess.CoE)) {
			data = readSDOCompleteAccess(sdo, builder.getProxyByteArrayLength());
		} else {
			data = readSDO(sdo, sdo.getIndex(), builder.getProxyByteArrayLength());
		}
		InvocationHandler<T> invocationHandler = builder.buildInvocationHandler(data);
		return invocationHandler.getProxy();
	}

	/**
	 * @param sdo
	 * @param length 
	 */
	private byte[] readSDOCompleteAccess(SDO sdo, int length) throws ConnectivityException
	{
		if(log.isDebugEnabled()) {
			log.debug("-read sdo via complete access, index: 0x" + Long.toHexString(sdo.getIndex()) + ", length: " + length);
		}
		byte[] byteArray = new byte[length];
		try {
			// The offset puts the SDO index in the upper 16 bits and the complete-access subindex
			// below it, e.g. index 0x1018 gives 0x10180101.
			JNIByteBuffer buf = adsConnection.read(
					CoEConstants.INDEX_GROUP_SDO, 
					((sdo.getIndex() * CoEConstants.INDEX_OFFSET_FACTOR) + CoEConstants.COMPLETE_ACCESS_ID),
					byteArray.length);	
			byteArray = buf.getByteArray();
		} catch (SystemException e) {
			throw new ConnectivityException("read SDO complete access error - " + sdo.getIdentifier() + " 0x" + Long.toHexString(sdo.getIndex()), e);		
		}
		return byteArray;
	}
	
	/**
	 * @param sdo
	 * @param index
	 * @param length 
	 */
	private byte[] readSDO(SDO sdo, long index, int length) throws ConnectivityException
	{
		if(log.isDebugEnabled()) {
			log.debug("-read sdo, index: 0x" + Long.toHexString(index) + ", length: " + length);
		}
		byte[] byteArray = new byte[length];
		// Each entry is read with its own ADS request and copied into the shared array at its byte
		// offset; the first failing entry aborts the whole read.
		for (SDOElement element : sdo.getSDOElements()) {
			long indexGroup = 0;
			long indexOffset = 0;
			if (canOpenAccess.equals(CANopenAccess.CoE)) {
				indexGroup = CoEConstants.INDEX_GROUP_SDO;
				// E.g. index 0x1018 with subindex 2 gives offset 0x10180002 in the SDO index
				// group.
				indexOffset = (index * CoEConstants.INDEX_OFFSET_FACTOR) + element.getSubIndex();
			} else {
				// DIRECT access uses the SDO index itself as index group and the subindex as
				// offset, e.g. group 0x1018, offset 2.
				indexGroup = index;
				indexOffset = element.getSubIndex();
			}
			try {
				// A stream's array size counts bytes, so it is used instead of the element byte
				// size; SDODescription sizes stream elements the same way.
				int size = element.isStream() ? element.getArraySize() : element.getByteSize();  
				JNIByteBuffer buf  = adsConnection.read(indexGroup, indexOffset, size);
				System.arraycopy(buf.getByteArray(), 0, byteArray, element.getByteOffset(), size);
			} catch (SystemException e) {				
				throw new ConnectivityException("read SDO error - " + sdo.getIdentifier() + " 0x" + Long.toHexString(index) + " subindex " + Integer.toHexString(element.getSubIndex()),e);
			}
		}
		return byteArray;
	}
}
