/*
 * Stand-in for the property library's Listenable interface, written from this project's callers.
 */
package de.melvelor.loosecoupling.property;

/**
 * A value that listeners can follow.
 *
 * @param <T> the type of the value
 */
public interface Listenable<T> {

    /**
     * A listener of a value.
     *
     * @param <T> the type of the value
     */
    interface Listener<T> {
        void changed(T value);
    }

    /**
     * Adds the listener; it is told the current value at once, when there is one.
     */
    void addListener(Listener<T> listener);

    /**
     * Adds the listener.
     *
     * @param tellCurrentValue whether the listener is told the current value at once, when there is one
     */
    void addListener(Listener<T> listener, boolean tellCurrentValue);

    void removeListener(Listener<T> listener);
}
