package de.melvelor.connectivity.impl.typeconnect;

import java.lang.reflect.Method;

/**
 * in some cases there are many possible ways to translate a foreign system type to a java interface.
 * this class is used by a <code>TypeConnector</code> to find the getter methods of a java interface.
 */
public abstract class MethodFinder {
    
    /**
     * Throws NoSuchMethodException when clazz has no matching getter.
     */
    public abstract Method findMethod(Class<?> clazz, Class<?> type, String methodNamePostfix) throws NoSuchMethodException;
    
    public abstract Method findArrayMethod(Class<?> clazz, Class<?> elementType, int arrayDimension, String methodNamePostfix) throws NoSuchMethodException;
    
    /**
     * Checks that an array type has the expected component type and dimension.
     * @param array The array which should be accept
     * @param componentType Type of the elements of the array
     * @param dimension Dimension of the array
     * @throws IllegalArgumentException If the array does not match the type of the elements and the dimension of the array
     */
    protected void acceptArrayType(Class<?> array, Class<?> componentType, int dimension) throws IllegalArgumentException {
        ArrayInfo arrayInfo = new ArrayInfo(array);
        // Class objects are compared by identity, so the component type must match exactly; a
        // subtype or a boxed type is rejected.
        if (arrayInfo.getComponentType() != componentType) {
            throw new IllegalArgumentException("wrong component type: expected: " + componentType.getName() + " got:" + arrayInfo.getComponentType().getName());
        }
        if (arrayInfo.getDimension() != dimension) {
            throw new IllegalArgumentException("wrong dimension: expected: " + dimension + " got:" + arrayInfo.getDimension());
        }
    }
}
