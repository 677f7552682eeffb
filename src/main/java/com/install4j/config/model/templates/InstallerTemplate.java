/*
 * Supplies the default installer wizard: welcome, installation directory, components, installation
 * and finished screens, with response-file loading and install actions attached to some of them.
 * WizardTemplate.buildScreens calls addScreens and then sorts the result by screen key, because
 * shouldSort returns true, so the order in which screens are added here is not final. buildActions
 * calls addActions for the single top-level request-privileges action.
 */
package com.install4j.config.model.templates;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;
import com.install4j.runtime.beans.actions.misc.LoadResponseFileAction;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.screens.ComponentsScreen;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.WelcomeScreen;

import java.util.ArrayList;
import java.util.List;

public class InstallerTemplate extends WizardTemplate {
    /**
     * Set by addActions to the action it builds last; null until addActions runs.
     */
    private ActionConfig privilegesAction;

    @Override
    protected void addScreens(ArrayList<BeanConfig> result, ArchiveSource configBean) {
        ScreenConfig screenConfig = new ScreenConfig(configBean, new WelcomeScreen());
        // On the welcome screen, the response file loads only when sys.confirmedUpdateInstallation
        // is true.
        screenConfig.setActions(updateConfirmationActions(configBean));
        result.add(screenConfig);

        InstallationDirectoryScreen idBean = new InstallationDirectoryScreen();
        screenConfig = new ScreenConfig(configBean, idBean);
        // On the directory screen, the response file loads only while sys.responseFile is null.
        screenConfig.setActions(responseFileActions(configBean));
        result.add(screenConfig);
        result.add(new ScreenConfig(configBean, new ComponentsScreen()));


        screenConfig = new ScreenConfig(configBean, new InstallationScreen());
        screenConfig.setActions(installActions(configBean));
        result.add(screenConfig);

        result.add(new ScreenConfig(configBean, new FinishedScreen()));
    }

    @Override
    protected void addActions(ArrayList<BeanConfig> result, ArchiveSource configBean) {
        privilegesAction = new ActionConfig(configBean, new RequestPrivilegesAction());
        result.add(privilegesAction);
    }

    @Override
    protected boolean shouldSort() {
        return true;
    }

    private List<BeanConfig> updateConfirmationActions(ArchiveSource root) {
        List<BeanConfig> screenConfig = new ArrayList<BeanConfig>();
        LoadResponseFileAction action = new LoadResponseFileAction();
        // sys.installationDir is excluded from the variables this action loads.
        action.setExcludedVariables(new String[]{"sys.installationDir"});
        ActionConfig actionConfig = new ActionConfig(root, action);
        actionConfig.setConditionExpression("context.getBooleanVariable(\"sys.confirmedUpdateInstallation\")");
        actionConfig.setRepeatable(true);
        screenConfig.add(actionConfig);
        return screenConfig;
    }

    private List<BeanConfig> responseFileActions(ArchiveSource root) {
        List<BeanConfig> screenConfig = new ArrayList<BeanConfig>();
        LoadResponseFileAction action = new LoadResponseFileAction();
        action.setExcludedVariables(new String[]{"sys.installationDir"});
        ActionConfig actionConfig = new ActionConfig(root, action);
        actionConfig.setConditionExpression("context.getVariable(\"sys.responseFile\") == null");
        actionConfig.setRepeatable(true);
        screenConfig.add(actionConfig);
        return screenConfig;
    }

    private List<BeanConfig> installActions(ArchiveSource root) {
        List<BeanConfig> screenConfig = new ArrayList<BeanConfig>();
        // The list holds the files action first, then the program group action, then the
        // add/remove registration action.
        screenConfig.add(new ActionConfig(root, new InstallFilesAction()));
        screenConfig.add(new ActionConfig(root, new CreateProgramGroupAction()));
        screenConfig.add(new ActionConfig(root, new RegisterAddRemoveAction()));
        return screenConfig;
    }
}
