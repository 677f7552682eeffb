/*
 * Base for bean infos of actions that change an existing ZIP file, filed under "ZIP files and
 * archives". The constructor adds the zip file and a progress option, and subclasses add the
 * properties for their own change. Unlike the other file bases shown, it sets no default elevation
 * type. validateBean requires only the zip file.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractZipFileAction;

import org.intellij.lang.annotations.Language;

@RegisteredBeanInfo
public abstract class AbstractModifyZipFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_ZIP_FILE = "zipFile";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";

    protected AbstractModifyZipFileActionBeanInfo(String displayName, @Language("HTML") String description, Class<? extends AbstractZipFileAction> beanClass) {
        // Visible, not revertible, with no sort key for the action itself.
        super(displayName, description, "ZIP files and archives", true, false, null, beanClass);
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ZIP_FILE, getBeanClass(),
                "Zip file", "The zip file that should be modified.", FileSelectionMode.FILES_ONLY));
        // The progress option gets an explicit sort key of 10000, while the zip file gets none
        // here.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(),
                "Show progress", "If the action should show its progress with the progress bar and the detail message.").setSortKey(10000));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the zip file is checked; subclasses that need more must extend validation
        // themselves.
        checkNotEmpty(PROPERTY_ZIP_FILE, bean);
    }
}
