package de.melvelor.connectivity.impl.typeconnect;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;

/**
 * this class holds instructions for each implemented java interface on
 * how to respond to a method call on a proxy instance. This object forms
 * a tree representing the tree of the original Java interface. the leaf
 * nodes contain a not-null elementary type, describing how a foreign system
 * type is converted to a Java primitive, together with its offset into the
 * data array and, for arrays, the array length.
 * non-leaf nodes only contain a reference to the child's invocation handler.
 * Each instance represents either a leaf node or non-leaf node. The attributes
 * <code>elementaryType</code> and <code>subInvocationHandler</code> are therefore
 * mutually exclusive and decide whether the returned object of the interface
 * should be viewed as a leaf or non-leaf node. 
 * <br><br>
 * In a tree form an example could look like this
 * <pre>
 * root
 *  * child i [NULL, {reference to the child's InvocationHandler}, UNDEFINED]
 *     * child i.a [{elementary type}, NULL, 4]
 * </pre>
 */
class InvocationConfiguration<T> {
    
    // marks an unset offset, or an array length of a non-array value
    static final int UNDEFINED = -1;
    
    /**
     * Non-null only for non-leaf nodes. Then elementaryType is null, which is what
     * InvocationHandler.invoke tests to choose the non-leaf branch.
     */
    private final InvocationHandler<T> subInvocationHandler;
    private final ElementaryType elementaryType;
    private final int offset;
    private final int arrayLength;
    
    /**
     * Leaf constructor. Pass UNDEFINED as arrayLength for a single value; any other value, 0
     * included, makes the handler read an array of that length.
     */
    InvocationConfiguration(ElementaryType elementaryType, int offset, int arrayLength) {
        this.subInvocationHandler = null;
        this.elementaryType = elementaryType;
        this.offset = offset;
        this.arrayLength = arrayLength;
    }
    
    /**
     * Non-leaf constructor. Offset and array length stay UNDEFINED because the child handler's own
     * configurations hold the offsets.
     */
    InvocationConfiguration(InvocationHandler<T> subInvocationHandler) {
        this.subInvocationHandler = subInvocationHandler;
        this.elementaryType = null;
        this.offset = UNDEFINED;
        this.arrayLength = UNDEFINED;
    }
    
    ElementaryType getElementaryType() {
        return elementaryType;
    }
    
    int getOffset() {
        return offset;
    }
    
    int getArrayLength() {
        return arrayLength;
    }
    
    InvocationHandler<T> getSubInvocationHandler() {
        return subInvocationHandler;
    }
}
