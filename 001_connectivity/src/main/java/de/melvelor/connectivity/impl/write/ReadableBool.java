package de.melvelor.connectivity.impl.write;

/**
 * Interface with a single boolean getter.
 */
public abstract interface ReadableBool {

  public abstract boolean getValue();
}
