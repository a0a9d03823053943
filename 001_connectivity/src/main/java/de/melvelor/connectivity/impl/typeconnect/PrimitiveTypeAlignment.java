/*
 * Holds one mutable int alignment value, starting at zero, with plain getter and setter.
 */
package de.melvelor.connectivity.impl.typeconnect;

class PrimitiveTypeAlignment {
    
    private int primitiveAlignment = 0;
    
    int getPrimitiveAlignment() {
        return primitiveAlignment;
    }
    
    void setPrimitiveAlignment(int primitiveAlignment) {
        this.primitiveAlignment = primitiveAlignment;
    }
}
