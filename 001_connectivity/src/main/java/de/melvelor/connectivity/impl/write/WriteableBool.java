package de.melvelor.connectivity.impl.write;

/**
 * Interface with a single boolean setter, whose name fits the set-prefixed lookup.
 */
public abstract interface WriteableBool {

  public abstract void setValue(boolean value);
}
