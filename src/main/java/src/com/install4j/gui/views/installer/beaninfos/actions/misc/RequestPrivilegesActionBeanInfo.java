/*
 * Editor metadata for the action that acquires administrator or root privileges. Its options are
 * split into Windows, macOS and Unix groups, plus one option under "Error Handling". Each
 * platform's failure switch carries a shared note that it overrides the action's failure strategy.
 * Both installer and uninstaller target the "#startup" screen. The uninstaller side names
 * RequireInstallerPrivilegesAction by class name as its startup action.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.actions.misc.RequireInstallerPrivilegesAction;

@RegisteredBeanInfo
public class RequestPrivilegesActionBeanInfo extends SystemActionBeanInfo {
    /**
     * Starts with a space because it is appended directly after a sentence ending in a period. It
     * is added to exactly three descriptions: failIfNotObtainedWin, failIfNotObtainedMac and
     * failIfNotRootUnix.
     */
    private static final String overrideNoteText = " This property overrides the \"Failure strategy\" property of the action. A separate property is necessary since the behavior can be configured differently for Windows, macOS and Unix.";

    public RequestPrivilegesActionBeanInfo() {
        super("Request privileges", "Requests configurable administrator privileges. On Windows Vista and higher and on macOS, the installer will be restarted with the requested privileges or a helper process will be created that can perform certain actions in a privileged context. " +
                "When you restart the installer, you should not install files before this action." +
                        "<p>Please see the help topic on \"Elevation Of Privileges\" for a detailed discussion of this action.",
                "Miscellaneous", true, false, null, RequestPrivilegesAction.class);
        // The default elevation is NONE, unlike the ELEVATE default of the modifying actions in
        // this package.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        // Property names here are inline literals rather than static constants as in the sibling
        // bean infos. Each descriptor is wrapped by ActionCategories.windows, macOs or unix to
        // place it in its platform's category.
        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create("obtainIfAdminWin", getBeanClass(), "Try to obtain full privileges if admin user", "If set and the user is an admin user with limited privileges on Vista and higher, the action will try to start a new process with full privileges.")));
        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create("obtainIfNormalWin", getBeanClass(), "Try to obtain full privileges if normal user", "If set and the user is a non-admin user, the action will either try to start a new process with full privileges on Vista and higher or fail on previous versions of Windows.")));
        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create("failIfNotObtainedWin", getBeanClass(), "Show failure if requested privileges cannot be obtained", "If set and the privileges required above could not be obtained a failure message will be shown and the installation will be canceled." + overrideNoteText)));
        addPropertyDescriptor(ActionCategories.macOs(Install4JPropertyDescriptor.create("obtainIfAdminMac", getBeanClass(), "Try to obtain root privileges if admin user", "If set and the user is an admin user, the action will try to start a new process with root privileges. The user will have to enter his password.")));
        addPropertyDescriptor(ActionCategories.macOs(Install4JPropertyDescriptor.create("obtainIfNormalMac", getBeanClass(), "Try to obtain root privileges if normal user", "If set and the user is a non-admin user, the action will try to start a new process with root privileges. The user will have to enter the password of an admin account.")));
        addPropertyDescriptor(ActionCategories.macOs(Install4JPropertyDescriptor.create("failIfNotObtainedMac", getBeanClass(), "Show failure if requested privileges cannot be obtained", "If set and the privileges required above could not be obtained a failure message will be shown and the installation will be canceled." + overrideNoteText)));
        addPropertyDescriptor(ActionCategories.unix(Install4JPropertyDescriptor.create("failIfNotRootUnix", getBeanClass(), "Show failure if current user is not root", "If set and the current user is not root a failure message will be shown and the installation will be canceled." + overrideNoteText)));
        // create returns the descriptor, and setPropertyCategory is chained on it to file this
        // option under "Error Handling" instead of a platform category. Its result is what
        // addPropertyDescriptor receives.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("updateInstallationDirectory", getBeanClass(), "Fall back to user specific installation directory", "If administrator privileges cannot be obtained change the installation directory to a user-specific default value.").setPropertyCategory("Error Handling"));

        setInstallerTargetScreen("#startup");
        setUninstallerTargetScreen("#startup");
        // Links by class name string. RequireInstallerPrivilegesActionBeanInfo in turn names
        // LoadResponseFileAction as its associated startup action.
        setUninstallerStartupAction(RequireInstallerPrivilegesAction.class.getName());
    }
}
