package com.ejt.framework.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Tells whether values changed between two points: each value is recorded under a name before
 * and checked against the recorded one after.
 */
public class ChangeDetector {
    private final Map<String, Object> recorded = new HashMap<>();
    private boolean changed;

    public void record(String name, Object value) {
        recorded.put(name, value);
    }

    /**
     * Compares the value with the one recorded under the name; a name that was not recorded
     * counts as changed.
     */
    public void check(String name, Object value) {
        if (!recorded.containsKey(name) || !Objects.equals(recorded.get(name), value)) {
            changed = true;
        }
    }

    /**
     * Returns true if a checked value differs from its recorded value.
     */
    public boolean hasChanged() {
        return changed;
    }
}
