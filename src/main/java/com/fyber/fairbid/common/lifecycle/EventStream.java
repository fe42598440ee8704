/*
 * Fans each event out, one task per listener, and also completes a future with the first event
 * ever sent. Because the listener list is copy-on-write, a listener added during a send is missed
 * by that send, which iterates the older snapshot.
 */
package com.fyber.fairbid.common.lifecycle;

import com.fyber.fairbid.common.concurrency.SettableFuture;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Hands each event to each listener on that listener's executor. A listener hears the events sent
 * after it was added.
 */
public final class EventStream<T> {

    public interface EventListener {
        void onEvent(Object event);
    }

    private final List<Map.Entry<EventListener, Executor>> listeners = new CopyOnWriteArrayList<>();
    private final SettableFuture<T> firstEvent = SettableFuture.create();

    public static <T> EventStream<T> create() {
        return new EventStream<>();
    }

    public void sendEvent(final T event) {
        // Only the first event completes the future; later set calls return false and leave it
        // alone.
        firstEvent.set(event);
        for (Map.Entry<EventListener, Executor> entry : listeners) {
            final EventListener listener = entry.getKey();
            // Each listener gets its own task on its executor, so a slow listener does not hold up
            // the others unless they share that executor.
            entry.getValue().execute(() -> listener.onEvent(event));
        }
    }

    public void addListener(EventListener listener, Executor executor) {
        listeners.add(new AbstractMap.SimpleImmutableEntry<>(listener, executor));
    }

    public SettableFuture<T> getFirstEventFuture() {
        return firstEvent;
    }
}
