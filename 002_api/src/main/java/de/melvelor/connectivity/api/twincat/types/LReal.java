/*
 * Marker type for the eight-byte LREAL constant; visitors dispatch on it.
 */
package de.melvelor.connectivity.api.twincat.types;

import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;

public interface LReal extends ElementaryType {

};
