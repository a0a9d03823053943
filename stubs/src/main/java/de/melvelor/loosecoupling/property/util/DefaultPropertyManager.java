/*
 * Stand-in for the property library's DefaultPropertyManager, written from this project's callers.
 */
package de.melvelor.loosecoupling.property.util;

import de.melvelor.loosecoupling.property.Changeable;
import de.melvelor.loosecoupling.property.Listenable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the current value of a property and tells every listener of each change, on the
 * changing thread.
 *
 * @param <T> the type of the value
 */
public class DefaultPropertyManager<T> {

    private final String name;

    private final List<Listenable.Listener<T>> listeners = new CopyOnWriteArrayList<Listenable.Listener<T>>();

    private volatile T value;

    private final Listenable<T> listenable = new Listenable<T>() {
        @Override
        public void addListener(Listener<T> listener) {
            addListener(listener, true);
        }

        @Override
        public void addListener(Listener<T> listener, boolean tellCurrentValue) {
            listeners.add(listener);
            T current = value;
            if (tellCurrentValue && current != null) {
                listener.changed(current);
            }
        }

        @Override
        public void removeListener(Listener<T> listener) {
            listeners.remove(listener);
        }
    };

    private final Changeable<T> changeable = new Changeable<T>() {
        @Override
        public void change(T newValue) {
            value = newValue;
            for (Listenable.Listener<T> listener : listeners) {
                listener.changed(newValue);
            }
        }
    };

    public DefaultPropertyManager(String name) {
        this.name = name;
    }

    public Listenable<T> getListenable() {
        return listenable;
    }

    public Changeable<T> getChangeable() {
        return changeable;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
