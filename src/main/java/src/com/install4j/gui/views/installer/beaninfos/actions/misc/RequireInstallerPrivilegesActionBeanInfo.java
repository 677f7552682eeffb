/*
 * Editor metadata for the action that requires again the privileges obtained during installation,
 * with one general option controlling whether a failure is shown. It targets the "#startup" screen
 * in both installer and uninstaller. It is associated with LoadResponseFileAction by class name,
 * which matches its help text: it takes effect only after a response file has been loaded.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.misc.LoadResponseFileAction;
import com.install4j.runtime.beans.actions.misc.RequireInstallerPrivilegesAction;

@RegisteredBeanInfo
public class RequireInstallerPrivilegesActionBeanInfo extends SystemActionBeanInfo {
    public RequireInstallerPrivilegesActionBeanInfo() {
        super("Require installer privileges", "Require the same privileges as the ones that were obtained during the installation. " +
                "On Windows Vista and higher and on macOS, the uninstaller or custom installer application will be restarted with the requested privileges if necessary. " +
                "This action only has an effect if a \"Load response file\" action is executed previously." +
                "<p>Please see the help topic on \"Elevation Of Privileges\" for a detailed discussion of this action.",
                "Miscellaneous", true, false, null, RequireInstallerPrivilegesAction.class);
        // The default elevation is NONE, as in RequestPrivilegesActionBeanInfo, which names this
        // action as its uninstaller startup action.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        // Unlike the request action's per-platform switches, this single failure switch is placed
        // in the general category.
        addPropertyDescriptor(ActionCategories.general(Install4JPropertyDescriptor.create("failIfNotObtained", getBeanClass(), "Show failure if required privileges cannot be obtained", "If set and the privileges that were obtained in the installer could not be obtained by this action, a failure message will be shown and the installer application will be canceled.")));

        setUninstallerTargetScreen("#startup");
        setInstallerTargetScreen("#startup");
        setAssociatedStartupAction(LoadResponseFileAction.class.getName());
    }
}
