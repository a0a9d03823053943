/*
 * Creates an ElementaryTypeByteProcessor over a given input byte array.
 */
package de.melvelor.connectivity.impl.typeconnect;

public interface ElementaryTypeByteProcessorFactory {

    public ElementaryTypeByteProcessor newByteProcessor(byte[] input);

}
