/*
 * Folder node backed by an external configuration. ConfigTreeModel labels its install directory
 * node with the config's id and matches exclusions against ".i4j_external_" plus that id.
 */
package com.install4j.gui.views.tree.config;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.ExternalConfig;

public class RootNode extends FolderNode implements ConfigProvider {
    private ExternalConfig config;

    public RootNode(ExternalConfig config) {
        this.config = config;
    }

    @Override
    public ExternalConfig getConfig() {
        return config;
    }

    @Override
    public void setRoot(ProjectTemplateConfig projectTemplateConfig, boolean prefixRoot) {
        super.setRoot(projectTemplateConfig, prefixRoot);
        // The wrapped config receives the same root and prefix flag as the node.
        config.setRoot(projectTemplateConfig, prefixRoot);
    }
}
