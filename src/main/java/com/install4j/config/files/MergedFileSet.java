package com.install4j.config.files;

import com.install4j.config.ProjectTemplateConfig;

/**
 * A file set that a merged project defines and the main project does not. The build creates it
 * for the main project so that the merged files get a place in the distribution tree.
 */
public class MergedFileSet extends FolderConfig {
    private final ProjectTemplateConfig source;
    private String path = "";

    public MergedFileSet(ProjectTemplateConfig mainProject, String id, ProjectTemplateConfig source) {
        super(mainProject);
        setId(id);
        this.source = source;
    }

    /**
     * The merged project that defines the file set.
     */
    public ProjectTemplateConfig getSource() {
        return source;
    }

    public void setFileSetName(String fileSetName) {
        setName(fileSetName);
    }

    /**
     * The installation root as the merged project names it.
     */
    @Override
    public String getPath(boolean resolve) {
        return resolveValue(path, resolve);
    }

    public void setPath(String path) {
        this.path = path;
    }
}
