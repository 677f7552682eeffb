package com.ejt.framework.util;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners in the order they were added. Listeners may be added or removed while the list is
 * iterated; the iteration sees the listeners of its start.
 */
public class ListenerList<T> implements Iterable<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    /**
     * Adds the listener unless it is in the list already.
     */
    public void add(T listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    @Override
    public Iterator<T> iterator() {
        return listeners.iterator();
    }
}
