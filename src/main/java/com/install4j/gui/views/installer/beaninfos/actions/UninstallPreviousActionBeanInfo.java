/*
 * Describes the action that runs a previous installation's uninstaller. It extends the system base
 * directly instead of the install-files base, so it sets no elevation itself but declares NONE
 * explicitly. Its installerVariables property is bound through a shared key to a customizer that
 * opens InstallerVariablesDialog. As a SequenceValidator it always asks to be inserted at index 0.
 * It treats an InstallFilesAction as a barrier.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.common.InstallationScreenConfigurer;
import com.install4j.gui.views.installer.beaninfos.customizers.PropertyCustomizer;
import com.install4j.gui.views.installer.beaninfos.dialogs.InstallerVariablesDialog;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.UninstallPreviousAction;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.util.List;

/**
 * The annotation marks this bean info for registration.
 */
@RegisteredBeanInfo
public class UninstallPreviousActionBeanInfo extends SystemActionBeanInfo implements SequenceValidator {

    private final static String installationDirectoryProperty = "installationDirectory";
    private final static String onlyIfSameApplicationIdProperty = "onlyIfSameApplicationId";
    private final static String uninstallServicesProperty = "uninstallServices";
    private final static String installerVariablesProperty = "installerVariables";

    /**
     * The same key is passed to the descriptor factory and to PropertyCustomizer, so changing one
     * without the other breaks the link to the dialog.
     */
    private final static String installerVariablesKey = "installerVariables";

    public UninstallPreviousActionBeanInfo() {
        super("Execute previous uninstaller", "Uninstalls the previous installation of this application in the selected installation directory by executing the previous uninstaller.", null, true, false, null, UninstallPreviousAction.class);
        // This action is not meant to run elevated.
        setDefaultActionElevationType(ActionElevationType.NONE);
        // The descriptor text documents an empty value as meaning the current installation
        // directory.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(installationDirectoryProperty, getBeanClass(), "Installation directory", "The installation directory for which the uninstaller should be run. Leave empty for the current installation directory."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(onlyIfSameApplicationIdProperty, getBeanClass(), "Only if the same application ID is found", "If selected, the action will only be performed if the application ID found in the installation directory is the same as that of the currently executed installer."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(uninstallServicesProperty, getBeanClass(), "Uninstall services", "If selected, the uninstaller will auto-uninstall services. Deselect this option if you want to retain previous service settings like the user account setting on Windows. Works only with uninstallers built with install4j 6.1+."));
        // The value is a semicolon-separated list such as var1=value1;var2=value2, and it may
        // refer to installer variables with ${installer:...}.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(installerVariablesProperty, getBeanClass(), "Installer variables", "Specify installer variables that should be passed to the uninstaller." +
                "<p>Use the button on the right side to open a dialog for easy entry or enter a list of definitions separated by semicolons like <tt>var1=value1;var2=value2</tt>." +
                " Use installer variables from the installer with the usual syntax <tt>var1=${installer:otherVar}</tt>.<p>", installerVariablesKey));
        // Reuses the installation screen icons instead of loading its own.
        setIcons(InstallationScreenConfigurer.installSmallIcon, InstallationScreenConfigurer.installLargeIcon);
        setInstallerTargetScreen(InstallationScreen.class.getName());
        // Registered after the descriptors, attaching the dialog-based editor to the property that
        // carries installerVariablesKey.
        BeanInfoResources.addPropertyConverter(new PropertyCustomizer(installerVariablesKey, InstallerVariablesDialog.class), this);
    }

    @Override
    public int getInsertIndex(Bean bean, List list) {
        // Ignores both the bean and the list and always returns 0, the first position in the list.
        return 0;
    }

    @Override
    public boolean isBarrier(Bean actionBean, Bean vector) {
        // True only when the other bean is an InstallFilesAction. Any other bean, and null, gives
        // false through instanceof.
        return (vector instanceof InstallFilesAction);
    }

}
