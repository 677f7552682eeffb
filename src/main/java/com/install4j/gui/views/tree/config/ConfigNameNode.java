/*
 * Presents an external configuration as a tree node whose label can be edited. Renaming the node
 * writes the new name into the wrapped config, and a root change is passed on to it as well.
 */
package com.install4j.gui.views.tree.config;

import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.ExternalConfig;
import com.install4j.gui.views.tree.nodes.NamedConfigNode;

public class ConfigNameNode extends NamedConfigNode implements ConfigProvider {
    private ExternalConfig config;

    public ConfigNameNode(ExternalConfig config) {
        super(config.getName(false));
        this.config = config;
    }

    @Override
    public void setUserObject(Object value) {
        super.setUserObject(value);
        // This cast expects the edited user object to be a String, while ItemNode accepts any
        // value through toString.
        config.setName((String) value);
    }

    @Override
    public ExternalConfig getConfig() {
        return config;
    }

    @Override
    public void setRoot(ProjectTemplateConfig projectTemplateConfig, boolean prefixRoot) {
        super.setRoot(projectTemplateConfig, prefixRoot);
        // The node is updated first and then the wrapped config, so both resolve paths against the
        // same project template.
        config.setRoot(projectTemplateConfig, prefixRoot);
    }
}
