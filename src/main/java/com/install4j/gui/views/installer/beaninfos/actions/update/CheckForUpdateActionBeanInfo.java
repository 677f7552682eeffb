/*
 * Describes the check-for-update action to the installer editor. It takes the URL handling of the
 * download action from its superclass and replaces only the URL's label and help text. It adds one
 * required property naming the installer variable that receives the loaded UpdateDescriptor.
 * Validation runs the inherited checks before requiring that variable.
 */
package com.install4j.gui.views.installer.beaninfos.actions.update;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.net.DownloadActionBeanInfo;
import com.install4j.runtime.beans.actions.update.CheckForUpdateAction;

@RegisteredBeanInfo
public class CheckForUpdateActionBeanInfo extends DownloadActionBeanInfo implements BeanValidator {

    /**
     * Bean property name used both by the descriptor registered in the constructor and by the
     * emptiness check in validateBean, so it must match the property of CheckForUpdateAction.
     */
    private static final String variableProperty = "variable";

    public CheckForUpdateActionBeanInfo() {
        super("Check for update", "Load the update descriptor from the a URL and save it to the a variable. If " +
                "successful, the variable will contain an instance of <tt>com.install4j.api.UpdateDescriptor</tt>", "Update", true, false, null, CheckForUpdateAction.class);

        setDefaultActionElevationType(ActionElevationType.NONE, true);

        // setVariableValueClass records UpdateDescriptor as the type of the value the chosen
        // variable will hold.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(variableProperty, getBeanClass(), "Variable", "The installer variable to which an instance of class " +
                "<tt>com.install4j.api.UpdateDescriptor</tt> will be saved if the action is successful.", "variableName").setVariableValueClass(UpdateDescriptor.class));
    }

    @Override
    protected String getUrlShortDescription() {
        return "The URL from which the update descriptor for this project can be downloaded. The update descriptor file is automatically created when compiling the project and can be found in the media output directory. " +
                " The URL must start with <tt>http://</tt> or <tt>https://</tt>. If you add a query string, it must already be URL encoded.<p>For testing purposes, you can also use a file URL like <tt>file:/c:/test/updates.xml</tt>.";
    }

    @Override
    protected String getUrlDisplayName() {
        return "Update descriptor URL";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The inherited URL checks run first, so a missing variable name still fails validation
        // even when the URL is filled in.
        super.validateBean(bean);
        checkNotEmpty(variableProperty, bean);
    }

}
