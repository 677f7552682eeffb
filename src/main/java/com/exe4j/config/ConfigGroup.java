package com.exe4j.config;

import org.jdom2.Element;

/**
 * A group of beans that is written as one element holding its members.
 */
public abstract class ConfigGroup extends ConfigBean {
    protected ConfigGroup(ArchiveSource archiveSource) {
        super(archiveSource);
    }

    /**
     * Replaces the members with those found below element.
     */
    @Override
    public abstract void readFrom(Element element);

    /**
     * Adds the group's element with its members to parent.
     */
    @Override
    public abstract void writeTo(Element parent);
}
