/*
 * Base for bean infos of actions that extract a ZIP file into a destination directory. The
 * constructor adds the zip file, a filter script with fixed file and directory parameters, the
 * destination, progress options, Unix file and directory modes, and the file name encoding. Both
 * mode properties share one visibility rule that reads the bean's destination root. Subclasses
 * pass the category and supply a verb used in the mode descriptions. validateBean requires the zip
 * file and the destination directory.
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
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractExtractZipFileAction;
import com.install4j.runtime.beans.actions.files.ArchiveFileOperationRoot;

import java.io.File;

import org.intellij.lang.annotations.Language;

public abstract class AbstractExtractZipFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Protected so subclasses can refer to the same property names; the other names stay private.
     */
    protected static final String PROPERTY_ZIP_FILE = "zipFile";
    private static final String PROPERTY_FILE_FILTER = "fileFilter";
    protected static final String PROPERTY_DESTINATION_DIRECTORY = "destinationDirectory";
    private static final String PROPERTY_MODE = "mode";
    private static final String PROPERTY_DIR_MODE = "dirMode";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
    private static final String PROPERTY_SHOW_FILE_NAMES = "showFileNames";
    private static final String PROPERTY_FILE_NAME_ENCODING = "fileNameEncoding";

    /**
     * Unlike the archive base class, the category is passed in by the subclass rather than fixed.
     */
    protected AbstractExtractZipFileActionBeanInfo(String displayName, @Language("HTML") String description, String category, boolean visible, boolean revertible, Integer sortKey, Class<? extends AbstractExtractZipFileAction> beanClass) {
        super(displayName, description, category, visible, revertible, sortKey, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ZIP_FILE, getBeanClass(),
                "Zip file", "The zip file that contains the content to be installed.", FileSelectionMode.FILES_ONLY));
        // The script gets the entry as a relative File plus a boolean marking directories, and
        // must return boolean. Because the help states that directory entries may come after their
        // contents, filtering each file on its own path is the only reliable exclusion.
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_FILE_FILTER, getBeanClass(),
                "File filter script", "The file filter script is invoked for each entry in the ZIP " +
                        "file that is about to be processed by this action. " +
                        "The script is invoked for both directories and files, which are passed as <b>relative files</b>." +
                        " You can return <tt>true</tt> if the file or directory should be processed or <tt>false</tt> " +
                        "if it should be excluded from processing. If you leave the script empty, all files " +
                        "and directories are processed." + "<p>Note that ZIP files have no hierarchical directory structure, " +
                        "so it is not guaranteed that you are passed directory entries before entries of contained files. " +
                        "This also means that by excluding a directory, you do not automatically exclude its contents, you have to check " +
                        "and reject each contained file as well.", boolean.class, new ScriptParameter("file", File.class), new ScriptParameter("directory", boolean.class)));

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_DESTINATION_DIRECTORY, getBeanClass(),
                "Destination directory", "The destination directory. " +
                "Relative directory information in the zip file will be added to this value. If the destination directory does not exist, it will be created.",
                FileSelectionMode.DIRECTORIES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(),
                "Show progress", "If the action should show its progress with the progress bar and the detail message."));

        addPropertyDescriptor(BeanInfoResources.withParentProperty(PROPERTY_SHOW_PROGRESS, Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAMES, getBeanClass(),
                "Show file names", "If selected, the names of the files that are processed will be shown during the " +
                "installation.")));

        // Ignores the property value and asks the bean directly: the mode properties show for any
        // destination root except ARCHIVE. The cast requires the edited bean to be an
        // AbstractExtractZipFileAction, which the constructor's bean class bound ensures.
        VisibilityDiscriminator visibilityDiscriminator = (bean, value) -> ((AbstractExtractZipFileAction) bean).getDestinationRoot() != ArchiveFileOperationRoot.ARCHIVE;

        // getExtractionOperation is called during construction to build the text; for example,
        // returning "extracted" gives "The UNIX access mode of extracted files.", so it should
        // return a constant.
        addPropertyDescriptor(ActionCategories.unix(Install4JPropertyDescriptor.create(PROPERTY_MODE, getBeanClass(),
                "File access mode", "The UNIX access mode of " + getExtractionOperation() + " files." ).setVisibilityDiscriminator(visibilityDiscriminator)));
        addPropertyDescriptor(ActionCategories.unix(Install4JPropertyDescriptor.create(PROPERTY_DIR_MODE, getBeanClass(),
                "Dir access mode", "The UNIX access mode of " + getExtractionOperation() + " directories." ).setVisibilityDiscriminator(visibilityDiscriminator)));
        // No parent, category or visibility rule, so the encoding is always shown; an empty value
        // falls back to UTF-8 as described.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FILE_NAME_ENCODING, getBeanClass(), "File name encoding", "The encoding for names of ZIP file entries. If you leave this property empty, UTF-8 will be used. Only has an effect on Java 7+." ));
    }

    /**
     * Verb inserted into both mode descriptions.
     */
    protected abstract String getExtractionOperation();

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Same two required properties as the archive base class; mode and encoding may stay
        // empty.
        checkNotEmpty(PROPERTY_ZIP_FILE, bean);
        checkNotEmpty(PROPERTY_DESTINATION_DIRECTORY, bean);
    }
}
