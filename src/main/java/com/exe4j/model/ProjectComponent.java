package com.exe4j.model;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;

import org.jdom2.Element;

/**
 * A part of a project that stores its settings below the element of the configuration that
 * contains it.
 */
public abstract class ProjectComponent extends ConfigBean {
    protected ProjectComponent(ArchiveSource project) {
        super(project);
    }

    /**
     * The project that this part belongs to.
     */
    public ArchiveSource getOwnerProject() {
        return getArchiveSource();
    }

    /**
     * Reads the settings from the children of the element of the containing configuration.
     */
    public abstract void readSettings(Element element);

    /**
     * Adds the settings as children of the element of the containing configuration.
     */
    public abstract void writeSettings(Element parent);
}
