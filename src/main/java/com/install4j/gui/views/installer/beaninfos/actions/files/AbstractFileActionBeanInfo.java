/*
 * Base for bean infos of actions that run over a list of files and directories. The constructor
 * adds the file list, whose label and help text come from overridable hooks, and two separate
 * boolean filter scripts, one for files and one for directories. Subclasses may also call
 * addFilesRootProperty to let relative paths resolve against an extracted archive root.
 * validateBean requires only a non-empty file list.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractFileAction;

import java.io.File;

import org.intellij.lang.annotations.Language;

public abstract class AbstractFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Protected so subclasses can add descriptors that refer to these names, for example as a
     * parent property.
     */
    protected static final String PROPERTY_FILES = "files";
    protected static final String PROPERTY_FILES_ROOT = "filesRoot";
    protected static final String PROPERTY_FILE_FILTER = "fileFilter";
    protected static final String PROPERTY_DIRECTORY_FILTER = "directoryFilter";

    /**
     * Visible, not revertible and without a sort key for every subclass.
     */
    protected AbstractFileActionBeanInfo(String displayName, @Language("HTML") String description, Class<? extends AbstractFileAction> beanClass, String category) {
        super(displayName, description, category, true, false, null, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        // Virtual call made during construction, so an override should return a constant instead
        // of reading subclass fields.
        String filesDisplayName = getFilesDisplayName();
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(),
                filesDisplayName, BeanInfoResources.fileListNote("files and directories", getFilesOperationClause()),
                FileSelectionMode.FILES_AND_DIRECTORIES));

        // Files and directories have separate scripts: this one sees only files and the next only
        // directories, each receiving a single File.
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_FILE_FILTER, getBeanClass(),
                "File filter script", "The file filter script is invoked for each file that is about to be processed by this action. The script is not invoked for directories. You can return <tt>true</tt> if the file should be processed or <tt>false</tt> if it should be excluded from processing.", boolean.class, new ScriptParameter("file", File.class)));
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_DIRECTORY_FILTER, getBeanClass(),
                "Directory filter script", "The directory filter script is invoked for each directory that is about to be processed by this action. The script is not invoked for files. You can return <tt>true</tt> if the directory should be processed or <tt>false</tt> if it should be excluded from processing.", boolean.class, new ScriptParameter("directory", File.class)));
    }

    /**
     * Optional; it adds the files-root choice as a child of the files property and passes the
     * single key "archive" to setActionListShownKeys.
     */
    protected void addFilesRootProperty() {
        addPropertyDescriptor(BeanInfoResources.withParentProperty(PROPERTY_FILES, Install4JPropertyDescriptor.create(PROPERTY_FILES_ROOT, getBeanClass(),
                "Resolve relative files in", "Relative files can be resolved against the installation " +
                "directory or against the root of the temporarily extracted archive.").setActionListShownKeys(new String[]{"archive"})));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Filters and the files root may stay empty; only the list itself is required.
        checkNotEmpty(PROPERTY_FILES, bean);
    }

    protected abstract String getFilesOperationClause();

    /**
     * Default label for the file list; subclasses override it to name their files differently.
     */
    protected String getFilesDisplayName() {
        return "Files and directories";
    }
}
