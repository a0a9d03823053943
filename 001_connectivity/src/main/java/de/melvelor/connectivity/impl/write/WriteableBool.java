/*
 * Interface taking one boolean through setValue, a "set" method that SetterMethodFinder can match.
 */
package de.melvelor.connectivity.impl.write;

public interface WriteableBool {

  void setValue(boolean value);
}
