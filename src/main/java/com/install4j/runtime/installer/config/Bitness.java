package com.install4j.runtime.installer.config;

/**
 * The bitness of the JRE that a media file requires. The string form is the value written to
 * the installer's configuration.
 */
public enum Bitness {
    UNDEFINED("undefined"),
    BITS_32("32"),
    BITS_64("64");

    private final String xmlValue;

    Bitness(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String toString() {
        return xmlValue;
    }
}
