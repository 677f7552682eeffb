/*
 * Supplies the default uninstaller wizard: welcome, uninstallation, success and failure screens,
 * with the file-removal action on the uninstallation screen, plus top-level actions that load a
 * response file and require installer privileges. Because shouldSort returns true, buildScreens
 * reorders these screens by their sort keys.
 */
package com.install4j.config.model.templates;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.actions.misc.LoadResponseFileAction;
import com.install4j.runtime.beans.actions.misc.RequireInstallerPrivilegesAction;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallWelcomeScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;

import java.util.ArrayList;
import java.util.List;

public class UninstallerTemplate extends WizardTemplate {
    @Override
    protected void addScreens(ArrayList<BeanConfig> result, ArchiveSource configBean) {
        result.add(new ScreenConfig(configBean,new UninstallWelcomeScreen()));
        ScreenConfig screenConfig = new ScreenConfig(configBean, new UninstallationScreen());
        screenConfig.setActions(uninstallActions(configBean));
        result.add(screenConfig);
        result.add(new ScreenConfig(configBean, new UninstallSuccessScreen()));
        result.add(new ScreenConfig(configBean, new UninstallFailureScreen()));
    }

    @Override
    protected void addActions(ArrayList<BeanConfig> result, ArchiveSource configBean) {
        // Unlike the installer template, this response-file action gets no condition and no
        // excluded variables.
        result.add(new ActionConfig(configBean, new LoadResponseFileAction()));
        result.add(new ActionConfig(configBean, new RequireInstallerPrivilegesAction()));
    }

    @Override
    protected boolean shouldSort() {
        return true;
    }

    private List<BeanConfig> uninstallActions(ArchiveSource root) {
        List<BeanConfig> screenConfig = new ArrayList<BeanConfig>();
        screenConfig.add(new ActionConfig(root, new UninstallFilesAction()));
        return screenConfig;
    }
}
