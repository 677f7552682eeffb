/*
 * Static helpers that file a property descriptor under one of seven category names by setting the
 * category on it and handing the same descriptor back. That lets a call wrap a descriptor as it is
 * created, as in ActionCategories.unix(Install4JPropertyDescriptor.create(...)).
 */
package com.install4j.gui.views.installer.beaninfos.common;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

import java.util.Arrays;
import java.util.List;

public class ActionCategories {
    public static final String generalCategory = "General";
    public static final String windowsCategory = "Windows";
    public static final String macOsCategory = "macOS";
    public static final String unixCategory = "Unix";
    public static final String messagesCategory = "Messages";
    public static final String uninstallationCategory = "Uninstallation";
    public static final String buttonCategory = "Button";
    /**
     * Holds six of the seven names, in declaration order; buttonCategory is not in it.
     * Arrays.asList gives a fixed-size list, so add and remove throw
     * UnsupportedOperationException.
     */
    public static final List<String> allCategories = Arrays.asList(generalCategory, windowsCategory, macOsCategory, unixCategory, messagesCategory, uninstallationCategory);

    /**
     * Changes the passed descriptor in place and returns that same object, so calls can be nested;
     * each sibling helper differs only in the name it sets.
     */
    public static Install4JPropertyDescriptor general(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(generalCategory);
        return propertyDescriptor;
    }

    public static Install4JPropertyDescriptor windows(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(windowsCategory);
        return propertyDescriptor;
    }

    public static Install4JPropertyDescriptor macOs(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(macOsCategory);
        return propertyDescriptor;
    }

    public static Install4JPropertyDescriptor unix(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(unixCategory);
        return propertyDescriptor;
    }

    public static Install4JPropertyDescriptor messages(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(messagesCategory);
        return propertyDescriptor;
    }

    public static Install4JPropertyDescriptor uninstallation(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(uninstallationCategory);
        return propertyDescriptor;
    }

    public static Install4JPropertyDescriptor button(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory(buttonCategory);
        return propertyDescriptor;
    }
}
