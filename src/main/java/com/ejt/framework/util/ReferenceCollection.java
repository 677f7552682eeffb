package com.ejt.framework.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set that holds its elements weakly, so they can still be garbage collected. Iteration goes
 * over the elements that are still alive at its start.
 */
public class ReferenceCollection<T> implements Iterable<T> {
    private final Set<T> elements = Collections.newSetFromMap(new WeakHashMap<>());

    public synchronized void add(T element) {
        elements.add(element);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<>(elements).iterator();
    }
}
