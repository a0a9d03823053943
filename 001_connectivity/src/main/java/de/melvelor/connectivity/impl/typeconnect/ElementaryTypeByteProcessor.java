package de.melvelor.connectivity.impl.typeconnect;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;

/**
 * Extracts values of elementary types from a byte buffer. It reads either one value at an
 * offset or a run of array elements starting at an offset.
 */
public interface ElementaryTypeByteProcessor {

    public byte[] getBytes();

    public Object processSingleData(int offset, ElementaryType elementaryType,
            Object[] args);

    public Object processArrayData(int offset, int numElements,
            ElementaryType elementaryType, Object[] args);

}
