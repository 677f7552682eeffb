package com.install4j.api.beaninfo;

import java.awt.Window;

/**
 * Optionally implemented by a bean customizer that needs its parent window, has to commit edits
 * or contributes rows to the project report.
 */
public interface CustomizerCallback {

    void setParentWindow(Window parentWindow);

    /**
     * Commits any edit that is still in progress.
     */
    void stopEditing();

    /**
     * Returns the rows that the project report shows for the customized bean, or null.
     */
    ProjectReportProperty[] getProjectReportProperties();
}
