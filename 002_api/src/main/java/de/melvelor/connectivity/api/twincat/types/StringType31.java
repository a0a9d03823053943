/*
 * Marker type for the 32-byte STRING(31) constant; visitors dispatch on it.
 */
package de.melvelor.connectivity.api.twincat.types;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;

public interface StringType31 extends ElementaryType {

};
