/*
 * Sets up a TypeConnector for reading: getters are matched by GetterMethodFinder, and each byte
 * array is decoded by a new ByteReader over the given memory layout.
 */
package de.melvelor.connectivity.impl.read;

import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.impl.typeconnect.ElementaryTypeByteProcessor;
import de.melvelor.connectivity.impl.typeconnect.ElementaryTypeByteProcessorFactory;
import de.melvelor.connectivity.impl.typeconnect.TypeConnector;
import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;

public class ReadTypeConnector extends TypeConnector {

  public ReadTypeConnector(TypeInfo typeInfo,final MemoryLayout memoryLayout) {
    // memoryLayout is final so the anonymous factory can capture it.
    super(typeInfo, new GetterMethodFinder(), new ElementaryTypeByteProcessorFactory() {
      @Override
      public ElementaryTypeByteProcessor newByteProcessor(byte[] byteArray) {
        return new ByteReader(memoryLayout, byteArray);
      }
    });
  }
}
