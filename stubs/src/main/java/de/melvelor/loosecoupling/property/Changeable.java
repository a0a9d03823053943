/*
 * Stand-in for the property library's Changeable interface, written from this project's callers.
 */
package de.melvelor.loosecoupling.property;

/**
 * The writing side of a value.
 *
 * @param <T> the type of the value
 */
public interface Changeable<T> {

    /**
     * Sets the value and tells every listener.
     */
    void change(T value);
}
