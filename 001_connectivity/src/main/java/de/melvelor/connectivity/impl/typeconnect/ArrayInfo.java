/*
 * Describes a Java array class by its innermost component type and its number of dimensions. It
 * can be built either from the array class or from those two values.
 */
package de.melvelor.connectivity.impl.typeconnect;

import java.lang.reflect.Array;

class ArrayInfo {

    private Class<?> componentType;
    private int dimension;
    private Class<?> arrayType;

    /**
     * Each loop pass strips one array level. For example, int[][].class gives componentType int
     * and dimension 2, while a non-array class gives itself and dimension 0.
     */
    ArrayInfo(Class<?> arrayType) {

        Class<?> c = arrayType;

        int d = 0;
        while (true) {
            Class<?> compType = c.getComponentType();
            if (compType == null) {
                break;
            }
            c = compType;
            d++;
        }
        componentType = c;
        dimension = d;
        this.arrayType = arrayType;
    }

    public ArrayInfo(Class<?> componentType, int dimensions) {
        int[] dim = new int[dimensions];
        for (int i = 0; i < dim.length; i++) {
            dim[i] = 1;
        }
        // A temporary array with every length set to 1 only supplies the class: (String.class, 3)
        // gives String[][][]. dimensions must be at least 1, because Array.newInstance rejects an
        // empty lengths array.
        arrayType = Array.newInstance(componentType, dim).getClass();
        this.componentType = componentType;
        dimension = dimensions;
    }

    public Class<?> getComponentType() {
        return componentType;
    }

    public int getDimension() {
        return dimension;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(componentType.getName());
        buf.append("[ dim=");
        buf.append(dimension);
        buf.append(" ]");
        return buf.toString();
    }

    public Class<?> getArrayType() {

        return arrayType;
    }

}
