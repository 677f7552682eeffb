package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.entries.EntryGroupConfig;

import org.jdom2.Element;

/**
 * A file set: a named part of the distribution tree below an installation root. The installer can
 * leave file sets out, and media files can exclude them. Its name is also its location in the
 * tree, and an empty name stands for the top of the installation root itself.
 */
public class FolderConfig extends EntryGroupConfig implements ExternalConfig, FileSetEntry, FilesetConfig, FileRoot, ExternalRoot {
    public static final String FILE_SET_TYPE = "fileSet";

    private static final String ROOT_ID_KEY = "rootId";

    private String rootId = "";

    public FolderConfig(ArchiveSource root) {
        super(root, FILE_SET_TYPE);
    }

    /**
     * The id of the installation root, empty for the installation directory.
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
     * The name of the installation root, empty for the installation directory.
     */
    @Override
    public String getPath(boolean resolve) {
        ProjectTemplateConfig project = getProject();
        if (rootId.isEmpty() || project == null) {
            return "";
        }
        for (RootConfig rootConfig : project.getComponentsConfig().getRoots()) {
            if (rootConfig.getId().equals(rootId)) {
                return rootConfig.getName(resolve);
            }
        }
        return "";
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
