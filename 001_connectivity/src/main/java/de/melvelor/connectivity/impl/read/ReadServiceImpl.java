/*
 * Reads controller variables into Java interface proxies and manages change notifications for
 * them. Each call first resolves the variable's definition. It then builds and caches one type
 * connection per pair of base type name and Java interface. A read fills a byte buffer through the
 * system and wraps it in a proxy. A registration pairs a ChangedHandler with a SystemListener in a
 * map shared with ReadServiceMonitor.
 */
package de.melvelor.connectivity.impl.read;

import de.melvelor.connectivity.api.access.ChangedHandler;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.access.ReadService;
import de.melvelor.connectivity.foreign.bytesystem.PlcSystem;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.foreign.bytesystem.Variable;
import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.foreign.varinfo.VarDefinition;
import de.melvelor.connectivity.foreign.varinfo.VarInfo;
import de.melvelor.connectivity.impl.typeconnect.InvocationHandler;
import de.melvelor.connectivity.impl.typeconnect.InvocationHandlerBuilder;
import de.melvelor.connectivity.impl.typeconnect.TypeConnections;
import de.melvelor.connectivity.impl.typeconnect.TypeConnector;
import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ReadServiceImpl implements ReadService {
	private static final Logger logger = Logger.getLogger(ReadServiceImpl.class);
	/**
	 * Same system property as in ReadServiceMonitor, read once at class load; when true, INFO
	 * logging is enabled for this class.
	 */
	private static final boolean collectUnremovedListeners = Boolean.valueOf(System.getProperty("melvelor.collect.unremovedlisteners", "false"));
	private final PlcSystem plcSystem;
	private final VarInfo varInfo;
	private final TypeConnector readConnector;
	private final TypeConnections readTypeConnections = new TypeConnections();
	/**
	 * With capacity 256 and load factor 1.0 the table first resizes when the 257th entry is added.
	 */
	private final Map<NotificationAssociation<?>, SystemListener<?>> listeners = new HashMap<NotificationAssociation<?>, SystemListener<?>>(256, 1.0f);


	static {
		if (collectUnremovedListeners)
			logger.setLevel(Level.INFO);
	}

	public ReadServiceImpl(PlcSystem system, TypeInfo typeInfo, VarInfo varInfo,MemoryLayout memoryLayout, ReadServiceMonitor readServiceMonitor) {
		plcSystem = system;
		this.varInfo = varInfo;
		readConnector = new ReadTypeConnector(typeInfo,memoryLayout);
		// Hands over the live map, so later registrations and removals are what the monitor sees
		// at shutdown.
		readServiceMonitor.setListeners(listeners);
	}

	@Override
	public <T> T doRead(Class<T> javaInterface, String foreignSystemVarName, int... indices) throws ConnectivityException {
		VarDefinition varDef = varInfo.getVarDefinition(foreignSystemVarName);
		if (varDef == null) {
			String msg = "Unknown variable name: " + foreignSystemVarName;
			logger.fatal(msg);
			throw new IllegalArgumentException(msg);
		}

		// Built once per pair of base type and interface, then reused by later reads and
		// registrations of any variable of that type.
		if (!readTypeConnections.containsTypeConnection(varDef.getBaseTypeName(), javaInterface))
			readTypeConnections.addTypeConnection(varDef.getBaseTypeName(), javaInterface, readConnector.connect(javaInterface, varDef.getBaseTypeName()));

		InvocationHandlerBuilder<T> builder = readTypeConnections.getInvocationHandlerBuilder(varDef.getBaseTypeName(), javaInterface);
		// The buffer length comes from the builder, that is, from the connected type; the system
		// read populates the variable, whose data then backs the proxy.
		Variable v = new Variable(varDef, new byte[builder.getProxyByteArrayLength()], indices);
		try {
			plcSystem.read(v);
		} catch (SystemException e) {
			throw new ConnectivityException(e);
		}
		InvocationHandler<T> ih = builder.buildInvocationHandler(v.getData());
		return ih.getProxy();
	}

	@Override
	public <T> void register(Class<T> javaInterface, ChangedHandler<T> handler, String foreignSystemVarName, int... foreignSystemVarArrayIndices) throws ConnectivityException {
		VarDefinition varDef = varInfo.getVarDefinition(foreignSystemVarName);
		if (varDef == null) {
			String msg = "Unknown variable name: " + foreignSystemVarName;
			logger.fatal(msg);
			throw new IllegalArgumentException(msg);
		}

		if (!readTypeConnections.containsTypeConnection(varDef.getBaseTypeName(), javaInterface))
			readTypeConnections.addTypeConnection(varDef.getBaseTypeName(), javaInterface, readConnector.connect(javaInterface, varDef.getBaseTypeName()));

		// Registering the same handler, name and indices again keeps the existing registration.
		NotificationAssociation<T> na = new NotificationAssociation<T>(handler, foreignSystemVarName, foreignSystemVarArrayIndices);
		if (listeners.containsKey(na)) {
			return;
		}

		SystemListener<T> systemListener = new SystemListener<T>(handler, readTypeConnections.getInvocationHandlerBuilder(varDef.getBaseTypeName(), javaInterface));
		// The entry is added before the system registration and removed again if that fails, so
		// the map keeps only listeners the system accepted.
		listeners.put(na, systemListener);

		try {
			plcSystem.addListener(varDef, systemListener, foreignSystemVarArrayIndices);
		} catch (SystemException e) {
			listeners.remove(na);
			throw new ConnectivityException(e);
		}
	}

	public <T> void unregister(Class<T> javaInterface, ChangedHandler<T> handler, String foreignSystemVarName, int... foreignSystemVarArrayIndices) throws ConnectivityException {
		// Matching uses the same equality as register: an equal handler, the same name spelling
		// and equal indices.
		NotificationAssociation<T> na = new NotificationAssociation<T>(handler, foreignSystemVarName, foreignSystemVarArrayIndices);
		if (!listeners.containsKey(na)) {
			String msg = "No such notification association: " + na;
			logger.fatal(msg);
			throw new IllegalArgumentException(msg);
		}
		// An unknown name is not rejected here, because an association can only be in the map
		// after register found its definition.
		VarDefinition varDef = varInfo.getVarDefinition(foreignSystemVarName);
		assert (varDef != null);
		try {
			plcSystem.removeListener(varDef, listeners.get(na), foreignSystemVarArrayIndices);
			// Removed from the map only after the system removal succeeds; on failure the entry
			// stays and a ConnectivityException is thrown.
			listeners.remove(na);
		} catch (SystemException e) {
			throw new ConnectivityException(e);
		}
	}
}
