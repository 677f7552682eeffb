/*
 * Describes the "Show file" action to the installer editor: name, help text, the "Final options"
 * category and one file property. The constructor calls super first, then sets the default
 * elevation, registers the file descriptor limited to files only, targets the Finish screen, adds
 * a confirmation and skips the action by default in unattended runs. validateBean rejects an empty
 * file.
 */
package com.install4j.gui.views.installer.beaninfos.actions.finish;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.finish.ShowFileAction;
import com.install4j.runtime.beans.screens.FinishedScreen;

@RegisteredBeanInfo
public class ShowFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * The file property name is shared by the descriptor and the validator below.
     */
    private final static Class<ShowFileAction> actionClass = ShowFileAction.class;
    private final static String fileProperty = "file";

    public ShowFileActionBeanInfo() {
        super(
                "Show file",
                "Show a file with the associated application. Usually, a text file or an HTML file is appropriate. This action is intended to be placed on the \"Finish\" screen. A confirmation can be added automatically to the \"Finish\" screen." +
                        "<p>If the main installation process has been elevated by the \"Request privileges\" action, this action is pushed to the original process with limited rights. Please see the help topic on " +
                        "\"Elevation Of Privileges\" for more information.",
                "Final options",
                true, true, null,
                actionClass
        );
        // Unlike the launcher action, NONE is passed together with an extra true argument.
        setDefaultActionElevationType(ActionElevationType.NONE, true);

        // FILES_ONLY keeps the chooser from accepting directories for this property.
        addPropertyDescriptor(
                FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File", "The file that will be shown.",
                        FileSelectionMode.FILES_ONLY)
        );

        setInstallerTargetScreen(FinishedScreen.class.getName());
        // The confirmation here is a plain i18n key with no argument.
        setAssociatedConfirmation("${i18n:ShowReadmeCheck}", null, null);
        setDefaultConditionExpression("!context.isUnattended()");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The file is the only property, so this is the whole validation.
        checkNotEmpty(fileProperty, bean);
    }

}
