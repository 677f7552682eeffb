package com.install4j.runtime.beans;

import java.io.Serializable;

/**
 * A key and a value, as edited in the key-value tables of the IDE.
 */
public class KeyValuePair implements Serializable {
    private String key = "";
    private String value = "";

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
