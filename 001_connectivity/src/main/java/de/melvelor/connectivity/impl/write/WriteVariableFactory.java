/*
 * Creates proxies of a Java interface bound to a named PLC variable. Each proxy is recorded with
 * its Variable in the shared map that MassWriterImpl looks up. A type connection is built once per
 * pair of PLC base type and interface, then cached for later calls.
 */
package de.melvelor.connectivity.impl.write;

import de.melvelor.connectivity.foreign.bytesystem.Variable;
import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.foreign.varinfo.VarDefinition;
import de.melvelor.connectivity.foreign.varinfo.VarInfo;
import de.melvelor.connectivity.impl.typeconnect.ElementaryTypeByteProcessor;
import de.melvelor.connectivity.impl.typeconnect.ElementaryTypeByteProcessorFactory;
import de.melvelor.connectivity.impl.typeconnect.InvocationHandler;
import de.melvelor.connectivity.impl.typeconnect.InvocationHandlerBuilder;
import de.melvelor.connectivity.impl.typeconnect.TypeConnections;
import de.melvelor.connectivity.impl.typeconnect.TypeConnector;
import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;

import java.util.Map;

import org.apache.log4j.Logger;

class WriteVariableFactory {
  private static final Logger log = Logger.getLogger(WriteVariableFactory.class);
  private final VarInfo varInfo;
  private final TypeConnector writeConnector;
  /**
   * Cache for this factory, keyed by base type name together with the Java interface.
   */
  private final TypeConnections writeTypeConnections = new TypeConnections();
  private final Map<Object, Variable> proxyVariableMap;

  WriteVariableFactory(TypeInfo typeInfo, VarInfo varInfo, Map<Object, Variable> proxyVariableMap, final MemoryLayout memoryLayout) {
    this.writeConnector = new TypeConnector(typeInfo, new SetterMethodFinder(), new ElementaryTypeByteProcessorFactory() {
      public ElementaryTypeByteProcessor newByteProcessor(byte[] byteArray) {
        return new ByteWriter(memoryLayout, byteArray);
      }
    });
    this.varInfo = varInfo;
    this.proxyVariableMap = proxyVariableMap;
  }

  <T> T newWriteVariable(Class<T> javaInterface, String foreignSystemVarName, int... foreignSystemVarArrayIndices) {
    VarDefinition varDef = this.varInfo.getVarDefinition(foreignSystemVarName);

    // A name that VarInfo does not know is logged as fatal and rejected with
    // IllegalArgumentException.
    if (varDef == null) {
      String msg = "Unknown variable name: " + foreignSystemVarName;
      log.fatal(msg);
      throw new IllegalArgumentException(msg);
    }

    // Only the first request for a type and interface pair connects them; later requests reuse
    // that connection, even for other variable names.
    if (!this.writeTypeConnections.containsTypeConnection(varDef.getBaseTypeName(), javaInterface)) {
      this.writeTypeConnections.addTypeConnection(varDef.getBaseTypeName(), javaInterface,
          this.writeConnector.connect(javaInterface, varDef.getBaseTypeName()));
    }
    InvocationHandlerBuilder<T> builder = this.writeTypeConnections.getInvocationHandlerBuilder(varDef.getBaseTypeName(), javaInterface);
    // Each proxy gets a new zero-filled array whose length comes from the builder.
    InvocationHandler<T> ih = builder.buildInvocationHandler(new byte[builder.getProxyByteArrayLength()]);
    // The proxy is registered before it is returned, so it can go into a mass writer at once; with
    // no indices given, the varargs array is empty.
    this.proxyVariableMap.put(ih.getProxy(), new Variable(varDef, ih.getBytes(), foreignSystemVarArrayIndices));
    return ih.getProxy();
  }
}
