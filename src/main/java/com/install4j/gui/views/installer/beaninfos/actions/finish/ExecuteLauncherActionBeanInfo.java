/*
 * Describes the "Execute launcher" action to the installer editor: its name, help text, the "Final
 * options" category and two editable properties, the launcher id and the arguments. The
 * constructor hands the action class to the super call, which Java requires to run first, and then
 * registers each property against getBeanClass(). It also sets the defaults a new instance starts
 * with: no elevation, the Finish screen as target, a confirmation text and a condition that skips
 * the action in unattended mode. validateBean checks only the launcher id.
 */
package com.install4j.gui.views.installer.beaninfos.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.runtime.beans.actions.finish.ExecuteLauncherAction;
import com.install4j.runtime.beans.screens.FinishedScreen;

@RegisteredBeanInfo
public class ExecuteLauncherActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * The property names live in constants because each is used twice, once for the descriptor and
     * once in validation, so renaming one place alone would break the other.
     */
    private final static Class<ExecuteLauncherAction> actionClass = ExecuteLauncherAction.class;
    private final static String launcherIdProperty = "launcherId";
    private final static String argumentsProperty = "arguments";

    public ExecuteLauncherActionBeanInfo() {
        super(
                "Execute launcher",
                "Execute an installed launcher and return immediately. This action is intended to be placed on the \"Finish\" screen. A confirmation can be added automatically to the \"Finish\" screen." +
                        "<p>If the main installation process has been elevated by the \"Request privileges\" action, this action is pushed to the original process with limited rights. Please see the help topic on " +
                        "\"Elevation Of Privileges\" for more information.",
                "Final options",
                true, true, null,
                actionClass
        );
        // NONE is passed without the extra flag that the show-file and show-URL actions add.
        setDefaultActionElevationType(ActionElevationType.NONE);

        // The trailing "nonServiceLauncher" argument is the context key for this property,
        // matching its help text that service launchers are not offered.
        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(launcherIdProperty, getBeanClass(), "Launcher", "The launcher that will be executed. Service launchers are not shown.", "nonServiceLauncher")
        );

        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(argumentsProperty, getBeanClass(), "Arguments", "The arguments passed to the launcher." + BeanInfoUtils.VARIABLE_HINT)
        );

        setInstallerTargetScreen(FinishedScreen.class.getName());
        // The confirmation text combines an i18n key with the compiler variable for the full
        // product name, so it is resolved when the installer is built and shown.
        setAssociatedConfirmation("${i18n:RunEntryExec(\"${compiler:sys.fullName}\")}", null, null);
        // As a default condition, a new action of this type is skipped whenever the installer runs
        // unattended.
        setDefaultConditionExpression("!context.isUnattended()");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the launcher id is required; empty arguments pass, and any exception from
        // checkNotEmpty reaches the editor unchanged.
        checkNotEmpty(launcherIdProperty, bean);
    }

}
