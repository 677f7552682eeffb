/*
 * Describes the "Show URL" action to the installer editor: name, help text, the "Final options"
 * category and a single URL property. After super, the constructor sets the default elevation,
 * registers the URL descriptor and sets a target screen for both the installer and the
 * uninstaller, plus an unattended-skip condition. No confirmation is added. Validation runs in two
 * stages: emptiness first, then URL syntax.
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
import com.install4j.runtime.beans.actions.finish.ShowURLAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

@RegisteredBeanInfo
public class ShowURLActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private final static Class<ShowURLAction> actionClass = ShowURLAction.class;
    /**
     * The URL property name is used by the descriptor and by both validation steps.
     */
    private final static String urlSpecProperty = "urlSpec";

    public ShowURLActionBeanInfo() {
        super(
                "Show URL",
                "Show a URL in the default browser. This action is intended to be placed on the \"Finish\" or the \"Uninstallation success\" screen." +
                        "<p>If the main installation process has been elevated by the \"Request privileges\" action, this action is pushed to the original process with limited rights. Please see the help topic on " +
                        "\"Elevation Of Privileges\" for more information.",
                "Final options",
                true, true, null,
                actionClass
        );
        // Same elevation default and extra true flag as the show-file action.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        addPropertyDescriptor(
                Install4JPropertyDescriptor.create(urlSpecProperty, getBeanClass(), "URL", "The URL that will be shown.")
        );


        setInstallerTargetScreen(FinishedScreen.class.getName());
        // This is the only action in these files that also names an uninstaller target screen.
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
        setDefaultConditionExpression("!context.isUnattended()");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // If this throws, the URL check below never runs, so an empty value is reported as empty
        // rather than as a malformed URL.
        checkNotEmpty(urlSpecProperty, bean);
        // validateUrl also receives this bean info along with the property name and bean.
        BeanInfoUtils.validateUrl(urlSpecProperty, this, bean);
    }

}
