package com.install4j.config.beans;

import com.install4j.config.ProjectTemplateConfig;

/**
 * Implemented by bean initializers and validators that need the project of the bean they work on.
 * The project is set before they are used.
 */
public interface RootConfigAware {

    void setRootConfig(ProjectTemplateConfig rootConfig);
}
