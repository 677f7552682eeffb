package com.exe4j.config;

import java.beans.PropertyChangeListener;
import java.io.File;

import org.jdom2.Element;

/**
 * A top-level section of a project. It reads and writes its content in readXml and writeXml,
 * and rebases its relative paths when the project moves. Listeners registered with
 * addPropertyChangeListener go through addChangeListener, which a section overrides to pass them
 * on to the objects it holds.
 */
public abstract class ConfigBase extends ConfigBean {
    protected ConfigBase(ArchiveSource context) {
        super(context);
    }

    /**
     * The project this section belongs to.
     */
    public ArchiveSource getContext() {
        return getArchiveSource();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        addChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        removeChangeListener(listener);
    }

    public void addChangeListener(PropertyChangeListener listener) {
        registerListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        unregisterListener(listener);
    }

    /**
     * Registers the listener for changes of this section's own values.
     */
    protected void registerListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
    }

    protected void unregisterListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
    }

    protected void fireChange(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Called when the project is saved to newFile; oldFile is the previous project file, null for
     * an untitled project.
     */
    public void adjustPaths(File newFile, File oldFile) {
        makePathsRelative(newFile, oldFile);
    }

    /**
     * Rebases the section's relative paths for a project file that moves from oldFile to newFile,
     * in the argument order of ProjectTemplateConfig.resolvePath.
     */
    public abstract void makePathsRelative(File newFile, File oldFile);

    @Override
    public abstract void readXml(Element parent);

    @Override
    public abstract void writeXml(Element parent);
}
