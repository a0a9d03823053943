/*
 * Names an elementary type, gives its size, and accepts a visitor.
 */
package de.melvelor.connectivity.api.foreign.typeinfo;

public interface ElementaryType
{
    void accept(AbstractElementaryTypeVisitor visitor);
    
    String getTypeName();
    
    public int getSize();
}
