package com.install4j.api.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * A property value that holds the text of a Java expression or script.
 */
public class ScriptProperty implements Serializable {

    private String value;

    public ScriptProperty() {
    }

    public ScriptProperty(String value) {
        this.value = value;
    }

    /**
     * Returns the script text, or null if none is set.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScriptProperty && Objects.equals(value, ((ScriptProperty)o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }
}
