package de.melvelor.connectivity.impl.typeconnect;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;
import de.melvelor.connectivity.foreign.typeinfo.CompositeOffset;

import java.lang.reflect.Method;

/**
 * Callbacks of a type traversal. InvocationHandlerBuilderFactory relies on each enteredInterface
 * being matched by one exitedInterface, nested like the type tree, with primitives arriving in
 * between for the enclosing interface.
 */
interface JavaInterfaceHandler {
    
 /**
  * A Java interface can represent a root object or sub - interface of a
  * root object. The parent interface (null for the root), the getter
  * returning the entered interface and the entered interface itself are
  * passed via this method.
  */
    <S,T> void enteredInterface(Class<S> parentInterface, Method parentGetter, Class<T> javaInterface);
    
    <T> void exitedInterface(CompositeOffset compositeOffset);
    
    /**
     * enters a Java primitive field.
     * @param parentInterface the interface declaring the getter
     * @param parentGetter a getter on a interface to a field / property
     * @param compositeOffset the current composite offset
     * @param primitiveTypeSize the size of an entire primitive variable
     * @param elementaryType the mapping type to an elementary type
     */
    <T> void enteredPrimitive(Class<T> parentInterface, Method parentGetter, CompositeOffset compositeOffset, int primitiveTypeSize, ElementaryType elementaryType);
 
 /**
  * enters an array of Java interfaces.
  * @param parentInterface the interface declaring the getter
  * @param parentGetter the getter returning the array
  * @param javaInterface the component interface of the array
  * @param expectedArrayLength the expected length of the array
  */
    <S,V> void enteredInterfaceArray(Class<S> parentInterface, Method parentGetter, Class<V> javaInterface, int expectedArrayLength);
    
    <T> void exitedInterfaceArray();
    
 /**
  * Similar to {@link #enteredPrimitive(java.lang.Class, java.lang.reflect.Method, CompositeOffset, int, ElementaryType) }
  * but an array of primitive values (ints, floats, ...).
  * @param parentInterface the interface declaring the getter
  * @param parentGetter the getter returning the array
  * @param elementaryType the mapping type to an elementary type
  * @param compositeOffset the current composite offset
  * @param expectedArrayLength the expected length of the array
  */
    <T> void enteredPrimitiveArray(Class<T> parentInterface, Method parentGetter, ElementaryType elementaryType, CompositeOffset compositeOffset, int expectedArrayLength);
}
