/*
 * Marker type for the four-byte DINT constant; visitors dispatch on it.
 */
package de.melvelor.connectivity.api.twincat.types;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;

public interface DInt extends ElementaryType {

};
