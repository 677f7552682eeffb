package com.install4j.api.beaninfo;

import com.install4j.api.actions.Action;

/**
 * Base class of the bean infos of actions. Besides the common settings it carries the defaults
 * and recommendations that the IDE applies when the action is added.
 */
public class ActionBeanInfo extends Install4JBeanInfo {

    /**
     * @see Install4JBeanInfo#Install4JBeanInfo(String, String, String, boolean, boolean, Integer, Class, Class)
     */
    protected ActionBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported,
                             boolean installedFilesRequired, Integer sortKey, Class<? extends Action> beanClass, Class customizerClass) {
        super(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, customizerClass);
    }

    protected ActionBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported,
                             boolean installedFilesRequired, Integer sortKey, Class<? extends Action> beanClass) {
        this(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, null);
    }

    /**
     * Sets the elevation that a newly added action gets.
     */
    public void setDefaultActionElevationType(ActionElevationType defaultActionElevationType) {
        setDefaultActionElevationType(defaultActionElevationType, false);
    }

    /**
     * @param restricted whether the user may choose no other elevation than the default
     */
    public void setDefaultActionElevationType(ActionElevationType defaultActionElevationType, boolean restricted) {
        getBeanDescriptor().setValue("defaultActionElevationType", defaultActionElevationType);
        getBeanDescriptor().setValue("restrictActionElevationType", restricted);
    }

    /**
     * Sets whether the action only works with full privileges, so that it always runs elevated.
     */
    public void setFullPrivilegesRequired(boolean fullPrivilegesRequired) {
        getBeanDescriptor().setValue("fullPrivilegesRequired", fullPrivilegesRequired);
    }

    /**
     * Sets the class name of the installer screen that the IDE recommends for the action, or
     * "#startup" for the startup sequence.
     */
    public void setInstallerTargetScreen(String screenClassName) {
        getBeanDescriptor().setValue("preferredTargetInstallerScreen", screenClassName);
    }

    /**
     * Sets the class name of the uninstaller screen that the IDE recommends for the action, or
     * "#startup" for the startup sequence.
     */
    public void setUninstallerTargetScreen(String screenClassName) {
        getBeanDescriptor().setValue("preferredTargetUninstallerScreen", screenClassName);
    }

    /**
     * Sets the class name of an action that the IDE offers to add to the startup sequence
     * together with this action.
     */
    public void setAssociatedStartupAction(String actionClassName) {
        getBeanDescriptor().setValue("associatedStartupAction", actionClassName);
    }

    /**
     * Sets the class name of an action that the IDE offers to add to the uninstaller startup
     * sequence when this action is added to the installer startup sequence.
     */
    public void setUninstallerStartupAction(String actionClassName) {
        getBeanDescriptor().setValue("complementaryStartupAction", actionClassName);
    }

    /**
     * Sets the check box text with which the IDE offers to let the user confirm the action.
     *
     * @param initScript the initialization script of the check box, or null
     * @param visibilityScript the visibility script of the check box, or null
     */
    public void setAssociatedConfirmation(String confirmationText, String initScript, String visibilityScript) {
        getBeanDescriptor().setValue("associatedConfirmation", confirmationText);
        if (initScript != null) {
            getBeanDescriptor().setValue("associatedConfirmationInitScript", initScript);
        }
        if (visibilityScript != null) {
            getBeanDescriptor().setValue("associatedConfirmationVisibilityScript", visibilityScript);
        }
    }

    /**
     * Sets the failure strategy that a newly added action gets.
     */
    public void setDefaultFailureStrategy(FailureStrategy defaultFailureStrategy) {
        getBeanDescriptor().setValue("defaultFailureStrategy", defaultFailureStrategy);
    }

    /**
     * Sets the error message that a newly added action gets.
     */
    public void setDefaultErrorMessage(String defaultErrorMessage) {
        getBeanDescriptor().setValue("defaultErrorMessage", defaultErrorMessage);
    }
}
