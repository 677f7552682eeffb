/*
 * Common base for the editor descriptions of Java preference store actions. Every preference
 * action is placed in the "Java preference store" category and defaults to ELEVATE elevation. It
 * also provides a help-text paragraph that subclasses append to their package name descriptions.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.registry.PreferencesAction;

import org.intellij.lang.annotations.Language;

public class AbstractPreferencesActionBeanInfo extends SystemActionBeanInfo {
    /**
     * Starts with a paragraph tag so it can be appended straight after a sentence in HTML help
     * text. By its own text, "com.my_app" is read as "com/my-app".
     */
    protected static final String PACKAGE_ESCAPE_NOTICE = "<p>For your convenience, install4j replaces \".\" with \"/\" and \"_\" with \"-\" in package names to make it possible to use the package syntax rather than the path syntax. If you do not want these characters to be replaced, you have to prefix them with a backslash, like \"\\.\"";

    public AbstractPreferencesActionBeanInfo(String name, @Language("HTML") String description, Class<? extends PreferencesAction> beanClass) {
        // The bean class is narrowed to PreferencesAction, so only preference actions can use this
        // base.
        super(name, description, "Java preference store", true, false, null, (Class)beanClass);
        // Applied in the constructor, so each subclass starts with ELEVATE without having to set
        // it.
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
    }
}
