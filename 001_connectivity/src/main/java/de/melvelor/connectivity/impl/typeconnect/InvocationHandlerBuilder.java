/*
 * Holds a byte-independent description of one interface's getters and turns it into a proxy tree
 * over a given byte array. Leaf getters are recorded with an elementary type, an offset and an
 * optional array length; getters returning a nested interface are linked to a child builder.
 * buildInvocationHandler creates a handler and proxy for this interface, recursively builds each
 * child over the same byte array, and hands the handler a fresh copy of the leaf map with the
 * child entries replaced by links to the newly built child handlers. The same builder can
 * therefore be used for many byte arrays.
 */
package de.melvelor.connectivity.impl.typeconnect;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * An instance of this class is used to initialize an invocation handler.
 * each instance represents one interface of the proxy structure.
 *
 */
public class InvocationHandlerBuilder<T> {
    private static final Logger logger = Logger.getLogger(InvocationHandlerBuilder.class);
    
    private final String representation;
    /**
     * Constructor of the generated proxy class that takes a java.lang.reflect.InvocationHandler,
     * looked up once so each build only calls newInstance.
     */
    private final Constructor<?> proxyConstructor;
    
    // this instance's children
    private final Map<Method, InvocationHandlerBuilder<?>> methodSubInvocationHandlerBuilderMap;
    
    // these static data does not depend on any actual byte array.
    // the byte array has to be provided by an instance of ElementaryTypeByteProcessor
    // in order to initialize an InvocationHandler
    private final Map<Method, InvocationConfiguration<?>> staticMethodInvocationConfigurationMap;
    
    private final ElementaryTypeByteProcessorFactory factory;
    
    /**
     * Total number of bytes the described type occupies; set by the factory and zero until then.
     */
    private int proxyByteArrayLength;
    
    InvocationHandlerBuilder(Class<T> implementedInterface, ElementaryTypeByteProcessorFactory factory) {
        this.representation = InvocationHandlerBuilder.class.getSimpleName() + "[" + implementedInterface.getSimpleName() + "]";
        this.factory = factory;
        this.methodSubInvocationHandlerBuilderMap = new HashMap<>();
        this.staticMethodInvocationConfigurationMap = new HashMap<>();
        
        try {
            // Any failure creating the proxy class or finding its constructor is rethrown as
            // IllegalStateException, so a builder never exists without a usable constructor.
            Class<?> proxyClass = Proxy.getProxyClass(implementedInterface.getClassLoader(), implementedInterface);
            this.proxyConstructor = proxyClass.getConstructor(java.lang.reflect.InvocationHandler.class);
        } catch (Exception e) { 
            String errMsg = "Caught exception";
            logger.fatal(errMsg, e);
            throw new IllegalStateException(errMsg, e);
        }
    }
    
    void add(Method method, InvocationHandlerBuilder<?> builder) {
        if (logger.isDebugEnabled()) {
            logger.debug(proxyConstructor.getDeclaringClass().getSimpleName() + " method " + method.getName());
        }
        methodSubInvocationHandlerBuilderMap.put(method, builder);
        // Placeholder entry only; buildInvocationHandler replaces it in its per-build copy with a
        // non-leaf configuration pointing at the freshly built child handler.
        staticMethodInvocationConfigurationMap.put(method, new InvocationConfiguration<>(null, InvocationConfiguration.UNDEFINED, InvocationConfiguration.UNDEFINED));
    }
    
    void add(Method m, ElementaryType elementaryType, int offset) {
        if (logger.isDebugEnabled()) {
            logger.debug(proxyConstructor.getDeclaringClass().getSimpleName() + " method " + m.getName());
        }
        // UNDEFINED as array length marks a single value rather than an array.
        add(m, elementaryType, offset, InvocationConfiguration.UNDEFINED);
    }
    
    void add(Method m, ElementaryType elementaryType, int offset, int arrayLength) {
        if (logger.isDebugEnabled()) {
            logger.debug(proxyConstructor.getDeclaringClass().getSimpleName() + " method " + m.getName());
        }
        // Adding the same method again overwrites the earlier entry.
        staticMethodInvocationConfigurationMap.put(m, new InvocationConfiguration<>(elementaryType, offset, arrayLength));
    }
    
    void setProxyByteArrayLength(int length) {
        this.proxyByteArrayLength = length;
    }
    
    public int getProxyByteArrayLength() {
        return this.proxyByteArrayLength;
    }
    
    public InvocationHandler<T> buildInvocationHandler(byte[] byteArray) {
        InvocationHandler<T> invocationHandler = new InvocationHandler<>(factory.newByteProcessor(byteArray));
        Object result;
        try {
            result = proxyConstructor.newInstance(invocationHandler);
        } catch (Exception e) {
            String errMsg = "Caught exception for proxy[" + 
                    (invocationHandler.getProxy() == null ? proxyConstructor.getDeclaringClass().getInterfaces()[0].getName() : invocationHandler.getProxy().getClass().getName()) + 
                    "]";
            logger.fatal(errMsg, e);
            throw new IllegalStateException(errMsg, e);
        }
        if (logger.isDebugEnabled()) logger.debug(proxyConstructor.getDeclaringClass().getSimpleName());
        // Copied per build so the shared map never holds handler-specific child links; the copy
        // starts with the leaf entries and the child placeholders.
        Map<Method, InvocationConfiguration<?>> instanceMethodInvocationConfigurationMap = new HashMap<>(staticMethodInvocationConfigurationMap);
        for (Method m : methodSubInvocationHandlerBuilderMap.keySet()) {
            // Recursion depth equals the nesting depth of the interfaces; each child gets its own
            // handler and byte processor over the same byteArray.
            instanceMethodInvocationConfigurationMap.put(m,
                    new InvocationConfiguration<>(methodSubInvocationHandlerBuilderMap.get(m).buildInvocationHandler(byteArray)));
            if (logger.isDebugEnabled()) {
                logger.debug(proxyConstructor.getDeclaringClass().getSimpleName() + " child interface: " + m.getName());
            }
        }
        // The configuration is set only after all children exist, so the handler is complete when
        // returned.
        invocationHandler.setProxyConfiguration(((T) result), instanceMethodInvocationConfigurationMap);
        return invocationHandler;
    }
    
    @Override
    public String toString() {
        return representation;
    }
}
