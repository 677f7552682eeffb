/*
 * Holds one application template for the chooser: a display name, a description and the
 * WizardTemplate that supplies its screens and actions. Templates built from a stored project take
 * their collector and description from that project, while the first constructor leaves the
 * project null.
 */
package com.install4j.gui.views.installer.templates;

import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.model.templates.WizardTemplate;

public class ApplicationTemplate {
    private String name;
    private WizardTemplate fileCollector;
    private String description;

    private ApplicationConfig project;

    public ApplicationTemplate(String name, WizardTemplate fileCollector, String description) {
        this.name = name;
        this.fileCollector = fileCollector;
        this.description = description;
    }

    /**
     * Wraps a project read from the template config, so the description is the project's comment
     * and the collector clones that project's screens and actions.
     */
    public ApplicationTemplate(String name, ApplicationConfig project) {
        this.name = name;
        this.project = project;
        this.fileCollector = new TemplateFileCollector(project);
        this.description = project.getComment();
    }

    public String getName() {
        return name;
    }

    public WizardTemplate getFileCollector() {
        return fileCollector;
    }

    public String getDescription() {
        return description;
    }

    public ApplicationConfig getProject() {
        return project;
    }
}
