/*
 * TypeConnector set up for writing: SetterMethodFinder finds the methods, and each byte array gets
 * a ByteWriter bound to the given memory layout.
 */
package de.melvelor.connectivity.impl.write;

import de.melvelor.connectivity.foreign.typeinfo.TypeInfo;
import de.melvelor.connectivity.impl.typeconnect.ElementaryTypeByteProcessor;
import de.melvelor.connectivity.impl.typeconnect.ElementaryTypeByteProcessorFactory;
import de.melvelor.connectivity.impl.typeconnect.TypeConnector;
import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;

public class WriteTypeConnector extends TypeConnector {
  public WriteTypeConnector(TypeInfo typeInfo, final MemoryLayout memoryLayout) {
    super(typeInfo, new SetterMethodFinder(), new ElementaryTypeByteProcessorFactory() {
      // Called once per byte array, so arrays never share a ByteWriter.
      public ElementaryTypeByteProcessor newByteProcessor(byte[] byteArray) {
        return new ByteWriter(memoryLayout, byteArray);
      }
    });
  }
}
