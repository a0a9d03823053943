/*
 * Writes CANopen SDO values through an ADS connection by way of proxy objects. newWriteSDO finds
 * the SDO bound to a Java interface, connects that interface to the SDO layout once per type, and
 * returns a proxy backed by a new byte array; the proxy, SDO and array are recorded together.
 * doWrite later passes the proxy to the executor thread, which sends its data either in one
 * complete-access write or element by element, and falls back from the first to the second on
 * failure.
 */
package de.melvelor.connectivity.twincat.canopen.sdo;

import de.beckhoff.jni.JNIByteBuffer;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.canopen.sdo.SDO;
import de.melvelor.connectivity.api.canopen.sdo.SDOElement;
import de.melvelor.connectivity.api.canopen.sdo.SDOTransferObject;
import de.melvelor.connectivity.api.canopen.sdo.WriteServiceSDO;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.impl.typeconnect.InvocationHandler;
import de.melvelor.connectivity.impl.typeconnect.InvocationHandlerBuilder;
import de.melvelor.connectivity.impl.typeconnect.TypeConnections;
import de.melvelor.connectivity.impl.typeconnect.TypeConnector;
import de.melvelor.connectivity.impl.write.WriteTypeConnector;
import de.melvelor.connectivity.twincat.ads.AdsConnection;
import de.melvelor.connectivity.twincat.canopen.CANopenAccess;
import de.melvelor.connectivity.twincat.canopen.CoEConstants;
import de.melvelor.connectivity.twincat.plc.TypeNameNormalizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * TwinCAT-implementation of WriteServiceSDO.
 * 
 *
 */
public class WriteServiceSDOImpl implements WriteServiceSDO {

	private static final Logger log = Logger.getLogger(WriteServiceSDOImpl.class);
	
	private final CANopenAccess canOpenAccess;
	
	/**
	 * ConnectedImpl hands this same single-thread executor to the read service as well, so the
	 * reads and writes for one slave run one after another on that thread.
	 */
	private final ExecutorService singleExecutorService;
	private final AdsConnection adsConnection;
	private final Map<Class<?>, SDO> sdoMap;
		
	private final TypeConnector writeConnector;
	private final TypeConnections writeTypeConnections;
	/**
	 * Links each proxy from newWriteSDO to its SDO and bytes. Weak keys let an entry go once the
	 * caller drops the proxy. The map is synchronized because entries are added on the caller's
	 * thread and read on the executor thread.
	 */
	private final Map<Object, SDOVariable> proxySDOMap;

	public WriteServiceSDOImpl(CANopenAccess canOpenAccess, ExecutorService singleExecutorService,
			AdsConnection adsConnection, Map<Class<?>, SDO> sdoMap, TypeInfo typeInfo) {
		super();

		this.canOpenAccess = canOpenAccess;
		
		this.singleExecutorService = singleExecutorService;
		this.adsConnection = adsConnection;
		this.sdoMap = sdoMap;
						
		writeConnector = new WriteTypeConnector(typeInfo, this.adsConnection.getMemoryLayout());
		
		writeTypeConnections = new TypeConnections();
		proxySDOMap = Collections.synchronizedMap(new WeakHashMap<Object, SDOVariable>());
	}

	@Override
	public <T extends SDOTransferObject> T newWriteSDO(Class<T> javaInterface) {
		if (log.isDebugEnabled()) log.debug("new write sdo: "+javaInterface.getSimpleName());
		
		SDO usedSDO = sdoMap.get(javaInterface);
		
		// The type connection is built only the first time an interface is paired with a
		// normalized identifier; later calls reuse it and only allocate a new proxy.
		if (!writeTypeConnections.containsTypeConnection(TypeNameNormalizer.normalize(usedSDO.getIdentifier()), javaInterface)) {
			writeTypeConnections.addTypeConnection(TypeNameNormalizer.normalize(usedSDO.getIdentifier()),
					javaInterface,
					writeConnector.connect(javaInterface, TypeNameNormalizer.normalize(usedSDO.getIdentifier())));
		}
		
		InvocationHandlerBuilder<T> builder = writeTypeConnections.getInvocationHandlerBuilder(
				TypeNameNormalizer.normalize(usedSDO.getIdentifier()), javaInterface);
		
		// Each proxy gets its own zero-filled array of the length the connector computed, so two
		// proxies for the same interface do not share data.
		InvocationHandler<T> invocationHandler = builder.buildInvocationHandler(new byte[builder.getProxyByteArrayLength()]);
		
		// doWriteSDO finds the SDO and data only through this entry, keyed by the proxy itself, so
		// doWrite needs a proxy made here by this instance.
		proxySDOMap.put(invocationHandler.getProxy(), new SDOVariable(usedSDO, invocationHandler.getBytes()));						
		
		return invocationHandler.getProxy();
	}
	
	@Override
	public void doWrite(final Object javaObject) throws ConnectivityException {
		// The task returns the ConnectivityException instead of throwing it, so that it is carried
		// out of the executor thread through the Future.
		Callable<ConnectivityException> callable = new Callable<ConnectivityException>() {
			@Override
			public ConnectivityException call() {
				try {
					doWriteSDO(javaObject);
					return null;
				} catch (ConnectivityException e) {
					return e;
				}
			}			
		};
		
		try {
			// Blocks the caller until the executor thread has finished the write; any failure,
			// including an exception returned by the task, reaches the caller wrapped in a new
			// ConnectivityException by the catch below.
			Future<ConnectivityException> result = singleExecutorService.submit(callable);		
			ConnectivityException exception = result.get();
			if (exception != null) {
				throw exception;
			}
		} catch (Exception e) {
			throw new ConnectivityException(e);
		}
	}
	
	private void doWriteSDO(Object javaObject) throws ConnectivityException {
			if (log.isDebugEnabled()) log.debug("write sdo: "+javaObject.toString());
			
			SDOVariable sdoVariable = proxySDOMap.get(javaObject);
			// Complete access is used only when the SDO asks for it and the access mode is CoE;
			// every other case writes element by element.
			if (sdoVariable.getSDO().isCompleteAccess() && this.canOpenAccess.equals(CANopenAccess.CoE)) {
				writeSDOCompleteAccess(sdoVariable.getSDO(), sdoVariable.getData());
			} else {
				writeSDO(sdoVariable.getSDO(), sdoVariable.getData());
			}
	}

	private void writeSDOCompleteAccess(SDO sdo, byte[] data) throws ConnectivityException {
		if (log.isDebugEnabled()) log.debug("-write sdo via complete access, index: 0x"+Long.toHexString(sdo.getIndex())
				+", length: "+data.length+", data: "+Arrays.toString(data));
				
		JNIByteBuffer buffer = new JNIByteBuffer(data);
	
		// The object index goes into the upper 16 bits and the complete-access subindex 0x101 into
		// the lower ones. For example, index 0x1018 gives 0x10180101.
		long indexOffset = sdo.getIndex() * CoEConstants.INDEX_OFFSET_FACTOR + CoEConstants.COMPLETE_ACCESS_ID;
		try {
			adsConnection.write(CoEConstants.INDEX_GROUP_SDO, indexOffset, buffer);
		} catch (SystemException ex) {
			log.error("error on write sdo via complete access, index: 0x"+Long.toHexString(sdo.getIndex())
					+", length: "+data.length+", data: "+Arrays.toString(data));
			log.error("... error id "+(ex==null?"null":ex.getErrorId())+", try without complete access");
			// The same data is retried element by element; an error there propagates as a
			// ConnectivityException.
			writeSDO(sdo, data);
		}
		
	}
	
	private void writeSDO(SDO sdo, byte[] data) throws ConnectivityException {
		if (log.isDebugEnabled()) log.debug("-write sdo, index: 0x"+Long.toHexString(sdo.getIndex())
				+", length: "+data.length);
		
		for (SDOElement element : sdo.getSDOElements() ) {
					
			long indexGroup;
			long indexOffset;
			// Under CoE the index and subindex are packed into the offset of the SDO index group,
			// like the complete-access offset with the subindex in place of the complete-access
			// id; otherwise the SDO index is the index group and the subindex the offset.
			if (this.canOpenAccess.equals(CANopenAccess.CoE)) {
				indexGroup = CoEConstants.INDEX_GROUP_SDO;
				indexOffset = sdo.getIndex() * CoEConstants.INDEX_OFFSET_FACTOR + element.getSubIndex();
			} else {
				indexGroup = sdo.getIndex();
				indexOffset = element.getSubIndex();
			}
			
			JNIByteBuffer buffer = new JNIByteBuffer(element.getByteSize()) ;
			// Copies this element's bytes out of the full array, from its byte offset, into a
			// buffer sized to the element.
			System.arraycopy(data, element.getByteOffset(), buffer.getByteArray(), 0, element.getByteSize());
			
			if (log.isDebugEnabled()) log.debug("  -write element, subindex: "+Integer.toHexString(element.getSubIndex()));
			
			try {
				// A failing element ends the loop; elements written before it stay written.
				adsConnection.write(indexGroup, indexOffset, buffer);
			} catch (SystemException ex) {
				throw new ConnectivityException("write SDO error - "+sdo.getIdentifier()
					+" 0x"+Long.toHexString(sdo.getIndex())
					+" subindex "+Integer.toHexString(element.getSubIndex()), ex);
				}
		}
		
	}

}
