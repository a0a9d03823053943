/*
 * Answers method calls on a dynamic proxy by reading values out of a byte array according to a
 * per-method configuration. Each configured getter either decodes an elementary value, single or
 * array, at a fixed offset through the ElementaryTypeByteProcessor, or returns the prebuilt proxy
 * of a child handler, so a tree of handlers mirrors a tree of nested interfaces. The proxy and the
 * method map are set after construction by setProxyConfiguration, which must happen before the
 * first call to invoke, since invoke reads the map without a null check.
 */
package de.melvelor.connectivity.impl.typeconnect;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import org.apache.log4j.Logger;

public final class InvocationHandler<T> implements java.lang.reflect.InvocationHandler {
    private static final Logger logger = Logger.getLogger(InvocationHandler.class);
    
    private final ElementaryTypeByteProcessor elementaryTypeProcessor;
    /**
     * Set together with the method map by setProxyConfiguration and null until then.
     */
    private T proxy;
    private Map<Method, InvocationConfiguration<?>> methodInvocationConfigurationMap;
    
    InvocationHandler(ElementaryTypeByteProcessor elementaryTypeProcessor) {
        this.elementaryTypeProcessor = elementaryTypeProcessor;
    }
    
    void setProxyConfiguration(T proxy, Map<Method, InvocationConfiguration<?>> methodInvocationConfigurationMap) {
        this.proxy = proxy;
        this.methodInvocationConfigurationMap = methodInvocationConfigurationMap;
    }
    
    public byte[] getBytes() {
        return elementaryTypeProcessor.getBytes();
    }
    
    public T getProxy() {
        return proxy;
    }
    
    /**
     * The proxy class is created for a single interface, so the first interface of the proxy class
     * is the one it implements.
     */
    private Class<?> getProxyInterface() {
        return proxy.getClass().getInterfaces()[0];
    }
    
    @Override
    public Object invoke(Object aProxy, Method method, Object[] args) throws Throwable {
        // Only checked when assertions are enabled; each handler serves exactly the one proxy it
        // was configured with.
        assert proxy == aProxy;
        InvocationConfiguration<?> ic = methodInvocationConfigurationMap.get(method);
        // unconfigured methods: only hashCode, equals and toString are answered
        if (ic == null) {
            // Object methods are not in the map; identity hash and reference equality agree, so
            // two proxies are equal only when they are the same instance.
            if (method.getName().equals("hashCode") && (args == null || args.length == 0)) {
                return System.identityHashCode(aProxy);
            }
            if (method.getName().equals("equals") && (args != null && args.length == 1)) {
                return aProxy == args[0];
            }
            if (method.getName().equals("toString") && (args == null || args.length == 0)) {
                return "ConnectivityProxy";
            }
            // Any other unmapped method, including an Object method with unexpected arguments,
            // fails with IllegalArgumentException after logging its name, its arguments
            // concatenated without separators, and the map size.
            String errMsg = "Method " + method.getName() + " not supported";
            logger.fatal(errMsg);
            String arguments = "args:";
            if (args != null) {
                for (Object arg : args) {
                    arguments += arg;
                }
            }
            logger.error(arguments);
            logger.error(methodInvocationConfigurationMap.size());
            throw new IllegalArgumentException(errMsg);
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(getProxyInterface().getSimpleName() + "." + method.getName() + "() " +
                    (ic.getSubInvocationHandler() != null ? ic.getSubInvocationHandler().getProxyInterface().getSimpleName() : ""));
        }
        
        if (ic.getElementaryType() != null) { // is leaf
            // An array length other than UNDEFINED marks an array leaf; for example length 4 at
            // offset 8 passes 8, 4, the elementary type and the call arguments to
            // processArrayData.
            if (ic.getArrayLength() != InvocationConfiguration.UNDEFINED) {
                Object data = elementaryTypeProcessor.
                        processArrayData(ic.getOffset(), ic.getArrayLength(), ic.getElementaryType(), args);
                if (logger.isDebugEnabled()) {
                    logger.debug("variable array[+" + ic.getArrayLength() + "] offset:" + ic.getOffset()
                            + " -> result:" + data + " from data:" + Arrays.toString(elementaryTypeProcessor.getBytes()));
                }
                return data;
            } else {
                Object data = elementaryTypeProcessor.processSingleData(ic.getOffset(), ic.getElementaryType(), args);
                if (logger.isDebugEnabled()) {
                    logger.debug("variable offset:" + ic.getOffset() + " -> result:" + data
                            + " from data:" + Arrays.toString(elementaryTypeProcessor.getBytes()));
                }
                return data;
            }
        } else { // is non-leaf
            // The child proxy was built before this handler was configured, so every call returns
            // that same child instance.
            return ic.getSubInvocationHandler().proxy;
        }
    }
}
