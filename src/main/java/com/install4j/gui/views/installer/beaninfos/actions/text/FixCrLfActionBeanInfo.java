/*
 * Describes the action that converts line feeds in text files to the platform's type. It does not
 * call addFileProperty or addCommonProperties. Instead it registers its own "files" descriptor
 * under the inherited name so that inherited validation still rejects an empty list. That
 * descriptor accepts directories as well as files, and two further options control which files
 * inside a directory are processed and whether subdirectories are included.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.text.FixCrLfAction;

@RegisteredBeanInfo
public class FixCrLfActionBeanInfo extends AbstractModifyTextFileActionBeanInfo implements BeanValidator {

    private final static String PROPERTY_SUFFIXES = "suffixes";
    private final static String PROPERTY_RECURSIVE = "recursive";

    public FixCrLfActionBeanInfo() {
        // Category "Text files", listed, not hidden, no explicit order, with FixCrLfAction as the
        // runtime class.
        super("Fix line feeds", "Changes the line feeds of text files to the platform specific type.", "Text files", true, false, null, FixCrLfAction.class);

        // Uses FILES_AND_DIRECTORIES instead of the base FILES_ONLY mode, and extends the shared
        // note to explain directory handling.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(), "Text files", BeanInfoResources.fileListNote("text files", "that should be fixed") + " You can add directories as well. In this case, all files in the selected directories that satisfy the \"Suffixes\" property will be fixed.",
                FileSelectionMode.FILES_AND_DIRECTORIES));
        // Applies only to directory entries; an empty value means every file in the directory is
        // fixed.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SUFFIXES, getBeanClass(), "Suffixes",
                "The suffixes with a leading dot of the files to be fixed if the \"File\" property is a directory. If empty, all files will be used. " + BeanInfoResources.listEntryNote("suffixes")));
        // When cleared, files directly inside a selected directory are still fixed, but
        // subdirectories are left untouched.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_RECURSIVE, getBeanClass(), "Recursive",
                "If selected, the operation will be performed recursively on directories. If no selected, all files in directories will be fixed, but subdirectories will not be touched."));
    }
}
