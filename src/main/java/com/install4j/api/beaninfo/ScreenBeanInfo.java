package com.install4j.api.beaninfo;

import com.install4j.api.screens.Screen;

/**
 * Base class of the bean infos of screens.
 */
public class ScreenBeanInfo extends Install4JBeanInfo {

    /**
     * @see Install4JBeanInfo#Install4JBeanInfo(String, String, String, boolean, boolean, Integer, Class, Class)
     */
    public ScreenBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported,
                          boolean installedFilesRequired, Integer sortKey, Class<? extends Screen> beanClass, Class customizerClass) {
        super(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, customizerClass);
    }

    public ScreenBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported,
                          boolean installedFilesRequired, Integer sortKey, Class<? extends Screen> beanClass) {
        this(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, null);
    }

    /**
     * Sets whether the installer quits after a newly added screen.
     */
    public void setDefaultQuitAfterScreen(boolean defaultQuitAfterScreen) {
        getBeanDescriptor().setValue("defaultQuitAfterScreen", defaultQuitAfterScreen);
    }

    /**
     * Sets the name of the style that a newly added screen uses.
     */
    public void setDefaultStyleName(String defaultStyleName) {
        getBeanDescriptor().setValue("defaultStyleName", defaultStyleName);
    }

    /**
     * Sets an action that belongs to the screen and the class name of the screen to which the IDE
     * offers to add it.
     */
    public void setAssociatedAction(String actionClassName, String targetScreenClassName) {
        getBeanDescriptor().setValue("associatedAction", actionClassName);
        getBeanDescriptor().setValue("associatedActionTargetScreen", targetScreenClassName);
    }
}
