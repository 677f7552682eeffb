/*
 * Supplies a wizard template's screens and actions by cloning them from an existing project.
 * Screens come from the project's screen list and actions from its startup screen, and both keep
 * the project's own order.
 */
package com.install4j.gui.views.installer.templates;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanConfigUtil;
import com.install4j.config.model.templates.WizardTemplate;

import java.util.ArrayList;

public class TemplateFileCollector extends WizardTemplate {
    private ApplicationConfig project;

    public TemplateFileCollector(ApplicationConfig project) {
        this.project = project;
    }

    @Override
    protected boolean shouldSort() {
        // Sorting is off so the cloned beans keep the order they have in the source project.
        return false;
    }

    @Override
    protected void addScreens(ArrayList<BeanConfig> beans, ArchiveSource archiveSource) {
        BeanConfigUtil.cloneBeansInto(project.getScreens(), beans, archiveSource);
    }

    @Override
    protected void addActions(ArrayList<BeanConfig> actions, ArchiveSource archiveSource) {
        BeanConfigUtil.cloneBeansInto(project.getStartupScreen().getActions(), actions, archiveSource);
    }
}
