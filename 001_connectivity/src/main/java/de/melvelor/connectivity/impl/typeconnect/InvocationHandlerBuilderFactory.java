/*
 * Listens to traversal events for a foreign type and assembles the matching tree of
 * InvocationHandlerBuilders. A stack holds the builders of the interfaces currently entered:
 * entering an interface pushes a new builder and links it to its parent through the parent's
 * getter, primitives and primitive arrays are added to the builder on top, and exiting pops it.
 * When the last builder is popped it becomes the root, available from getBuilder together with the
 * total byte length of the type. Calls must therefore arrive properly nested, each
 * enteredInterface matched by one exitedInterface.
 */
package de.melvelor.connectivity.impl.typeconnect;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;
import de.melvelor.connectivity.foreign.typeinfo.CompositeOffset;

import java.lang.reflect.Method;
import java.util.Stack;

import org.apache.log4j.Logger;

class InvocationHandlerBuilderFactory<T> implements JavaInterfaceHandler {
    private static final Logger logger = Logger.getLogger(InvocationHandlerBuilderFactory.class);
    
    private final ElementaryTypeByteProcessorFactory byteProcessorFactory;
    private final Stack<InvocationHandlerBuilder<?>> proxyBuilderStack = new Stack<>();
    
    /**
     * Root builder; null until the outermost interface is exited or a primitive arrives while the
     * stack is empty.
     */
    private InvocationHandlerBuilder<T> builder;
    
    InvocationHandlerBuilderFactory(ElementaryTypeByteProcessorFactory byteProcessorFactory) {
        this.byteProcessorFactory = byteProcessorFactory;
    }
    
    InvocationHandlerBuilder<T> getBuilder() {
        return this.builder;
    }
    
    @Override
    public <S,V> void enteredInterface(Class<S> parentInterface, Method parentGetter, Class<V> javaInterface) {
        if (logger.isDebugEnabled()) { logger.debug("enteredInterface: " + javaInterface.getSimpleName() + ", root: " + (parentInterface == null)); }
        if (parentInterface == null) {
            pushNewBuilderOnStack(javaInterface);
        } else {
            // The parent is read before the push, because afterwards the top of the stack is the
            // child.
            InvocationHandlerBuilder<?> parentProxyBuilder = proxyBuilderStack.peek();
            pushNewBuilderOnStack(javaInterface);
            parentProxyBuilder.add(parentGetter, proxyBuilderStack.peek());
        }
    }
    
    @Override
    public void exitedInterface(CompositeOffset compositeOffset) {
        InvocationHandlerBuilder<?> exitedBuilder = proxyBuilderStack.pop();
        if (logger.isDebugEnabled()) { logger.debug("exitedInterface " + exitedBuilder); }
        // An empty stack after popping means the root was exited; for root A with child B, enter
        // A, enter B and exit B leave A on the stack, and exit A empties it and stores A.
        if (proxyBuilderStack.isEmpty()) {
            builder = (InvocationHandlerBuilder<T>)exitedBuilder;
            builder.setProxyByteArrayLength(compositeOffset.getEntireCompositeOffset());
        }
    }
    
    /**
     * Used for interface arrays, which this factory rejects with IllegalStateException.
     */
    private void notImplemented() {
        String errMsg = "Not implemented";
        logger.fatal(errMsg);
        throw new IllegalStateException(errMsg);
    }
    
    @Override
    public <S,V> void enteredInterfaceArray(Class<S> parentInterface, Method parentGetter, Class<V> javaInterface, int expectedArrayLength) {
        notImplemented();
    }

    @Override
    public void exitedInterfaceArray() {
        notImplemented();
    }

    @Override
    public <S> void enteredPrimitive(Class<S> parentInterface, Method parentGetter, CompositeOffset compositeOffset, int primitiveTypeSize, ElementaryType elementaryType) {
        if (logger.isDebugEnabled()) { logger.debug("-enteredPrimitive:" + parentInterface.getSimpleName() + "." + parentGetter.getName() + "()"); }
        InvocationHandlerBuilder<S> currentBuilder = getCurrentInvocationHandlerBuilder(parentInterface);
        // An empty stack means no interface is open, so the builder just created stands for the
        // whole type and its size is the size of this one primitive.
        if (proxyBuilderStack.isEmpty()) {
            currentBuilder.setProxyByteArrayLength(primitiveTypeSize);
        }
        // The offset from compositeOffset places the value within the byte array the handler will
        // later read.
        currentBuilder.add(parentGetter, elementaryType, compositeOffset.getElementaryTypeOffset());
    }
    
    @Override
    public <S> void enteredPrimitiveArray(Class<S> parentInterface, Method parentGetter, ElementaryType elementaryType, CompositeOffset compositeOffset, int expectedArrayLength) {
        if (logger.isDebugEnabled()) { logger.debug("-enteredPrimitiveArray:" + parentInterface.getSimpleName() + "." + parentGetter.getName() + "[" + expectedArrayLength + "]"); }
        InvocationHandlerBuilder<S> current = getCurrentInvocationHandlerBuilder(parentInterface);
        current.add(parentGetter, elementaryType, compositeOffset.getElementaryTypeOffset(), expectedArrayLength);
    }
    
    @SuppressWarnings("unchecked")
    private <S> InvocationHandlerBuilder<S> getCurrentInvocationHandlerBuilder(Class<S> parentInterface) {
        InvocationHandlerBuilder<S> invocationHandlerBuilder;
        // With no open interface, a new builder for parentInterface is created and recorded as the
        // root.
        if (proxyBuilderStack.isEmpty()) {
            invocationHandlerBuilder = new InvocationHandlerBuilder<S>(parentInterface, byteProcessorFactory);
            builder = (InvocationHandlerBuilder<T>)invocationHandlerBuilder;
        } else {
            // Unchecked cast: the builder on top is taken to be the one for parentInterface.
            invocationHandlerBuilder = (InvocationHandlerBuilder<S>)proxyBuilderStack.peek();
        }
        
        return invocationHandlerBuilder;
    }
    
    private <S> void pushNewBuilderOnStack(Class<S> clazz) {
        proxyBuilderStack.push(new InvocationHandlerBuilder<S>(clazz, byteProcessorFactory));
    }
}
