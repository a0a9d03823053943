/*
 * A Listenable listener that queues every value it is given, so that a test thread can block until
 * a value of a wanted class arrives, skipping the others.
 */
package de.melvelor.connectivity.example;

import static org.junit.Assert.assertNotNull;

import de.melvelor.loosecoupling.property.Listenable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A listener that keeps what it is told, for tests to wait on.
 */
class Events<T> implements Listenable.Listener<T> {

    private final BlockingQueue<Object> values = new LinkedBlockingQueue<>();

    @Override
    public void changed(T value) {
        values.add(value);
    }

    /**
     * Waits up to 20 s for a value of the given type, skipping others.
     */
    <V> V next(Class<V> type) throws InterruptedException {
        // The deadline is fixed once, so skipped values don't extend the wait. When the remaining
        // time is zero or less, poll returns null at once on an empty queue, which ends the loop.
        long end = System.currentTimeMillis() + 20_000;
        for (Object value; (value = values.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
            if (type.isInstance(value)) {
                return type.cast(value);
            }
        }
        // Always fails, naming the awaited type; the return after it is never reached.
        assertNotNull("no " + type.getSimpleName() + " arrived", null);
        return null;
    }
}
