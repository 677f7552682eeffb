/*
 * Messages build up in the order they are added, duplicates and nulls included, until callers test
 * isEmpty or read them through getErrors.
 */
package com.ejt.framework.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the error messages of a validation.
 */
public class ErrorCollector {
    private final List<String> errors = new ArrayList<>();

    public void addError(String message) {
        errors.add(message);
    }

    public boolean isEmpty() {
        return errors.isEmpty();
    }

    public List<String> getErrors() {
        // Returns a read-only view, so messages added later show through, but callers cannot
        // change the list.
        return Collections.unmodifiableList(errors);
    }
}
