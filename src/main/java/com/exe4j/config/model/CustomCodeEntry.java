package com.exe4j.config.model;

import com.exe4j.build.io.lookup.FileNameLister;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigElement;

import java.io.File;

/**
 * A custom code or resource entry: a file, directory or archive given by its path.
 */
public class CustomCodeEntry extends ConfigElement implements Cloneable {

    /**
     * A tree of files whose names can be listed, such as the root of a media file.
     */
    public interface FileSource extends FileNameLister {
    }

    public CustomCodeEntry(ArchiveSource archiveSource, String tagName) {
        super(archiveSource, tagName);
    }

    public String getFile(boolean resolve) {
        return getPath(resolve);
    }

    public void setFile(String file) {
        setPath(file);
    }

    /**
     * The resolved path relative to the directory of baseFile, with backslash separators. A path
     * outside that directory is returned as an absolute path.
     */
    public String getRelativePath(File baseFile) {
        File file = new File(getPathOrDefault("."));
        if (!file.isAbsolute()) {
            file = new File(getBaseDirectory(), file.getPath());
        }
        String path = file.getAbsolutePath();
        File baseDir = baseFile.getAbsoluteFile().getParentFile();
        if (baseDir != null && path.startsWith(baseDir.getPath() + File.separator)) {
            path = path.substring(baseDir.getPath().length() + 1);
        }
        return path.replace('/', '\\');
    }

    /**
     * A copy with the same values and no listeners.
     */
    @Override
    public CustomCodeEntry clone() {
        try {
            CustomCodeEntry copy = (CustomCodeEntry) super.clone();
            copy.detachListeners();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
