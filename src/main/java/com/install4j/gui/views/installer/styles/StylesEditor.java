package com.install4j.gui.views.installer.styles;

/**
 * The editor of the styles of a project, as seen by its actions.
 */
public interface StylesEditor {

    /**
     * Replaces the styles of the project with the default styles, after the user confirms it.
     */
    void resetStylesToDefault();

    /**
     * Makes the selected style the default style of the project.
     */
    void setAsDefault();
}
