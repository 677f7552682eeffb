package com.install4j.gui.views.installer.application.links;

import com.install4j.config.settings.ProjectConfig;
import com.install4j.config.beans.BeanConfig;

/**
 * Lets the user choose the screen, action or group that a new link points to.
 */
public interface LinkTargetChooser {
    /**
     * Returns the chosen element of the project, or null if the user cancels.
     *
     * @param project a merged project, or null for the edited project
     */
    BeanConfig chooseTarget(ProjectConfig project);
}
