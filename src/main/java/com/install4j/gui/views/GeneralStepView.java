/*
 * General settings step: a tabbed composite of eight children, added in the order app info, Java
 * version, languages, media options, code signing, compiler variables, merged projects and project
 * options. The field names differ from those child types, and the getters return the Java version
 * and compiler variables children. getModel reads the frame's current configuration on each call
 * rather than caching it.
 */
package com.install4j.gui.views;

import com.install4j.Install4JGui;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.general.AppInfoStep;
import com.install4j.gui.views.general.CodeSigningStep;
import com.install4j.gui.views.general.CompilerVariablesStep;
import com.install4j.gui.views.general.JavaVersionStep;
import com.install4j.gui.views.general.LanguagesStep;
import com.install4j.gui.views.general.MediaOptionsStep;
import com.install4j.gui.views.general.MergedProjectsStep;
import com.install4j.gui.views.general.ProjectOptionsStep;

import javax.swing.Icon;

public class GeneralStepView extends CompositeView {
    public final static String TITLE = "General Settings";

    private static final Icon ICON_16 = Install4JGui.loadIcon("general_16.png");
    private static final Icon ICON_32 = Install4JGui.loadIcon("general_32.png");

    private final static String STEP_NAME = "install4j.steps.general";

    private AppInfoStep pathSettings;
    private JavaVersionStep fileOptions;
    private LanguagesStep overwriteSettings;
    private MediaOptionsStep shortcutSettings;
    private CodeSigningStep javaSettings;
    private CompilerVariablesStep serverSettings;
    private MergedProjectsStep updateSettings;
    private ProjectOptionsStep signingSettings;

    public GeneralStepView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public Icon getIcon(boolean largeIcon) {
        return largeIcon ? ICON_32 : ICON_16;
    }

    /**
     * Returns the JavaVersionStep child.
     */
    public JavaVersionStep getFileOptions() {
        return fileOptions;
    }

    /**
     * Returns the project configuration that the general settings edit.
     */
    public ProjectTemplateConfig getModel() {
        return getGuiContext().currentConfig();
    }

    /**
     * Returns the CompilerVariablesStep child.
     */
    public CompilerVariablesStep getServerSettings() {
        return serverSettings;
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    protected void createComponents() {
        // super runs first so the child list exists before addChild.
        super.createComponents();

        pathSettings = new AppInfoStep(this);
        fileOptions = new JavaVersionStep(this);
        overwriteSettings = new LanguagesStep(this);
        shortcutSettings = new MediaOptionsStep(this);
        javaSettings = new CodeSigningStep(this);
        serverSettings = new CompilerVariablesStep(this);
        updateSettings = new MergedProjectsStep(this);
        signingSettings = new ProjectOptionsStep(this);

        // Tabs appear in the order of these addChild calls.
        addChild(pathSettings);
        addChild(fileOptions);
        addChild(overwriteSettings);
        addChild(shortcutSettings);
        addChild(javaSettings);
        addChild(serverSettings);
        addChild(updateSettings);
        addChild(signingSettings);
    }
}
