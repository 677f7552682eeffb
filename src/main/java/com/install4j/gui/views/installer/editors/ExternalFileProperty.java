/*
 * Adapts a bean property stored as a path string into a grid property of type ExternalFile.
 * Subclasses supply the default and current path and store a new path. The value methods inherited
 * from TypedProperty route through these, turning an empty path into null and a null or blank file
 * back into an empty string.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beans.ExternalFile;

import java.io.File;

public abstract class ExternalFileProperty extends TypedProperty {
    public ExternalFileProperty(String name) {
        this(name, 0);
    }

    public ExternalFileProperty(String name, Integer priority) {
        super(name, ExternalFile.class, priority);
        setConverterContext(EditorRendererRegistry.externalFileContext);
    }

    protected abstract String getDefaultPath();
    protected abstract String getCurrentPath();

    protected abstract void setCurrentPath(String path);

    public final ExternalFile getDefaultFile() {
        return toExternalFile(getDefaultPath());
    }

    public final ExternalFile getCurrentFile() {
        return toExternalFile(getCurrentPath());
    }

    public final void setFile(ExternalFile file) {
        setCurrentPath(toPathString(file));
    }

    /**
     * A path of only spaces, such as "  ", is stored as "".
     */
    private String toPathString(File file) {
        if (file == null || file.getPath().trim().length() == 0) {
            return "";
        } else {
            return file.getPath();
        }
    }

    /**
     * Only the exact empty string maps to null; a path of spaces still becomes an ExternalFile.
     */
    private ExternalFile toExternalFile(String path) {
        if (path.length() == 0) return null;
        return new ExternalFile(path);
    }

    @Override
    public void applyValue(Object value) {
        setFile((ExternalFile) value);
    }

    @Override
    public Object getCurrentValue() {
        return getCurrentFile();
    }

    @Override
    public Object getDefaultValue() {
        return getDefaultFile();
    }
}
