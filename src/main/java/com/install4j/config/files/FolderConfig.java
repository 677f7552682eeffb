package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.entries.EntryGroupConfig;

import org.jdom2.Element;

/**
 * An installation root of a file set: the part of the file set that is installed into one
 * directory. Its name is that directory on the target machine, usually an installer variable,
 * and an empty name stands for the installation directory itself.
 */
public class FolderConfig extends EntryGroupConfig implements ExternalConfig, FileSetEntry, FilesetConfig, FileRoot, ExternalRoot {
    public static final String FILE_SET_TYPE = "fileSet";

    private static final String ROOT_ID_KEY = "rootId";

    private String rootId = "";

    public FolderConfig(ArchiveSource root) {
        super(root, FILE_SET_TYPE);
    }

    /**
     * The id of the file set, empty for the default file set.
     */
    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        fireStringChange(ROOT_ID_KEY, this.rootId, rootId);
        this.rootId = rootId;
    }

    @Override
    public String getLocation(boolean resolve) {
        return getName(resolve);
    }

    public void setLocation(String location) {
        setName(location);
    }

    public String getLabel(boolean resolve) {
        return getName(resolve);
    }

    /**
     * The directory of the installation root, empty for the installation directory.
     */
    @Override
    public String getPath(boolean resolve) {
        return getName(resolve);
    }

    @Override
    public String getFileset() {
        return getId();
    }

    @Override
    public String getFilesetId() {
        return getId();
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        rootId = readString(element, ROOT_ID_KEY, rootId);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeString(element, ROOT_ID_KEY, rootId);
    }
}
