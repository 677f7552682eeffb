/*
 * Base for bean infos of archive extraction actions filed under "ZIP files and archives". The
 * constructor adds the archive file, a boolean filter script, the destination directory and the
 * progress options. Subclasses supply the archive wording, a note appended to the filter help, and
 * the parameters the script receives. validateBean requires both the archive file and the
 * destination directory.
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
import com.install4j.runtime.beans.actions.files.AbstractExtractArchiveAction;

import org.intellij.lang.annotations.Language;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractExtractArchiveActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_ARCHIVE_FILE = "archiveFile";
    private static final String PROPERTY_FILE_FILTER = "fileFilter";
    private static final String PROPERTY_DESTINATION_DIRECTORY = "destinationDirectory";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
    private static final String PROPERTY_SHOW_FILE_NAMES = "showFileNames";

    /**
     * The abstract getters are called from this constructor, before any subclass field
     * initializers run, so implementations should return constants and not rely on subclass
     * instance fields.
     */
    protected AbstractExtractArchiveActionBeanInfo(String displayName, @Language("HTML") String description, boolean visible, boolean revertible, Integer sortKey, Class<? extends AbstractExtractArchiveAction> beanClass) {
        super(displayName, description, "ZIP files and archives", visible, revertible, sortKey, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        // The label and help text for the archive come from the subclass, so one descriptor serves
        // several archive types.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ARCHIVE_FILE, getBeanClass(),
                getArchiveDisplayName(), getArchiveDescription(), FileSelectionMode.FILES_ONLY));
        // The script must return boolean, and its parameters are whatever getScriptParameters
        // returns. The subclass note is concatenated right after "processed." with no separator,
        // so it should start with its own spacing or markup such as a paragraph tag.
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_FILE_FILTER, getBeanClass(),
                "File filter script", "The file filter script is invoked for each entry in the archive " +
                        "file that is about to be processed by this action. " +
                        "The script is invoked for both directories and files, which are passed as <b>relative files</b>." +
                        " You can return <tt>true</tt> if the file or directory should be processed or <tt>false</tt> " +
                        "if it should be excluded from processing. If you leave the script empty, all files " +
                        "and directories are processed." + getHierarchicalNote(), boolean.class, getScriptParameters()));

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_DESTINATION_DIRECTORY, getBeanClass(),
                "Destination directory", "The destination directory. " +
                "Relative directory information in the zip file will be added to this value. If the destination directory does not exist, it will be created.",
                FileSelectionMode.DIRECTORIES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(),
                "Show progress", "If the action should show its progress with the progress bar and the detail message."));

        // File names are a child of showProgress, so that option is nested under the progress
        // setting.
        addPropertyDescriptor(BeanInfoResources.withParentProperty(PROPERTY_SHOW_PROGRESS, Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAMES, getBeanClass(),
                "Show file names", "If selected, the names of the files that are processed will be shown during the " +
                "installation.")));
    }

    /**
     * Must not return null: the array becomes the script's parameter list in the constructor
     * above.
     */
    @NotNull
    protected abstract ScriptParameter[] getScriptParameters();

    protected abstract String getArchiveDescription();

    protected abstract String getArchiveDisplayName();

    /**
     * Text appended to the filter script help, for example a paragraph on whether the format
     * stores directories before the files they contain.
     */
    protected abstract String getHierarchicalNote();

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only archive and destination are required; an empty filter means every entry is
        // processed, as the help text says.
        checkNotEmpty(PROPERTY_ARCHIVE_FILE, bean);
        checkNotEmpty(PROPERTY_DESTINATION_DIRECTORY, bean);
    }
}
