/*
 * Archive formats for macOS media. Each constant is stored as its lowercase name ("dmg", "tgz"),
 * while toString returns the label ("DMG", ".tgz").
 */
package com.install4j.config.platform.macos;

import com.ejt.framework.util.XMLEnum;

public enum ArchiveType implements XMLEnum {
    DMG("DMG"),
    TGZ(".tgz");

    private String label;

    ArchiveType(String label) {
        this.label = label;
    }

    @Override
    public String getXMLValue() {
        return name().toLowerCase();
    }

    public ArchiveType[] getValues() {
        return ArchiveType.values();
    }

    public String getLowerName() {
        return name().toLowerCase();
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
