/*
 * Interface exposing one boolean through a getValue accessor.
 */
package de.melvelor.connectivity.impl.write;

public interface ReadableBool {

  boolean getValue();
}
