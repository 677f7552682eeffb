/*
 * Registers the bean properties shared by file actions that can walk directories and report
 * progress, on top of the descriptors from AbstractFileActionBeanInfo. The constructor asks two
 * overridable hooks which optional properties to add. By default it adds the recursion flag and
 * not the progress pair. Subclasses change that set by overriding the hooks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.runtime.beans.actions.files.AbstractRecursiveFileAction;

import org.intellij.lang.annotations.Language;

public abstract class AbstractRecursiveFileActionBeanInfo extends AbstractFileActionBeanInfo {
    private static final String RECURSIVE_PROPERTY = "recursive";
    private static final String SHOW_PROGRESS_PROPERTY = "showProgress";
    private static final String SHOW_FILE_NAMES_PROPERTY = "showFileNames";

    /**
     * Both hooks are called from this constructor, so an override runs before the subclass's own
     * fields are initialized and must not depend on them.
     */
    protected AbstractRecursiveFileActionBeanInfo(String actionName, @Language("HTML") String description, Class<? extends AbstractRecursiveFileAction> beanClass, String category) {
        super(actionName, description, beanClass, category);
        if (isRecursiveSupported()) {
            addPropertyDescriptor(Install4JPropertyDescriptor.create(RECURSIVE_PROPERTY, getBeanClass(), "Recursive",
                    "If selected, the operation will be performed recursively on directories."));
        }
        if (isProgressSupported()) {
            addPropertyDescriptor(Install4JPropertyDescriptor.create(SHOW_PROGRESS_PROPERTY, getBeanClass(), "Show progress", "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar."));
            // showFileNames is registered as a child of showProgress through withParentProperty
            // and sits in the same branch, so it is never added without its parent.
            addPropertyDescriptor(BeanInfoResources.withParentProperty(SHOW_PROGRESS_PROPERTY,
                    Install4JPropertyDescriptor.create(SHOW_FILE_NAMES_PROPERTY, getBeanClass(), "Show file names",
                            "If selected, the names of the files that are processed will be shown during the installation.")));
        }
    }

    /**
     * Default true, so every subclass gets the "recursive" property unless it overrides this;
     * CopyFileActionBeanInfo returns false.
     */
    protected boolean isRecursiveSupported() {
        return true;
    }

    /**
     * Default false, so the progress and file-name properties appear only for subclasses that
     * override this, as CopyFileActionBeanInfo does.
     */
    protected boolean isProgressSupported() {
        return false;
    }
}
