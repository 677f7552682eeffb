/*
 * Defines the editor properties, validation and initial state of the copy action, on top of the
 * recursive-file base with recursion turned off and progress turned on. Most destination-handling
 * properties share a visibility discriminator that hides them once the destination root is the
 * temporarily extracted archive. When a copy action is created in an action list that carries the
 * "archive" key, as the ZIP modification list does, initializeAction sets that root. This shows
 * the archive-related "Resolve relative file in" property and hides the options that do not apply
 * there.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionListInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.ActionCategories;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.files.ArchiveFileOperationRoot;
import com.install4j.runtime.beans.actions.files.CopyFileAction;

import java.util.List;

import org.intellij.lang.annotations.Language;

@RegisteredBeanInfo
public class CopyFileActionBeanInfo extends AbstractRecursiveFileActionBeanInfo implements ActionListInitializer, BeanValidator {

    private static final String DESTINATION_FILE_PROPERTY = "destinationFile";
    private static final String OVERWRITE_MODE_PROPERTY = "overwriteMode";
    private static final String UNINSTALL_MODE_PROPERTY = "uninstallMode";
    private static final String MODE_PROPERTY = "mode";
    private static final String DIRECTORY_MODE_PROPERTY = "directoryMode";
    private static final String SHARED_PROPERTY = "shared";
    private static final String DELAY_PROPERTY = "delay";
    private static final String TRIGGER_REBOOT_PROPERTY = "triggerReboot";
    private static final String DESTINATION_ROOT_PROPERTY = "destinationRoot";

    /**
     * The public no-argument constructor fixes the name, description and bean class; subclasses go
     * through the protected constructor to supply their own.
     */
    @RegisteredBeanInfo
    public CopyFileActionBeanInfo() {
        this("Copy files and directories",
                "Copy files and directories. This action will be automatically reverted by the 'Uninstall files' action.",
                CopyFileAction.class);
    }

    /**
     * The category is fixed to "File operations". When this body runs, the super constructor has
     * already added showProgress and showFileNames and skipped "recursive", so those descriptors
     * are registered before the ones added here.
     */
    protected CopyFileActionBeanInfo(String actionName, @Language("HTML") String description, Class<? extends CopyFileAction> beanClass) {
        super(actionName, description, beanClass, "File operations");

        // Accepts both files and directories because a single source file may be copied onto a
        // file path; per its text, a destination directory that does not exist is treated as a
        // file.
        addPropertyDescriptor(FilePropertyDescriptor.create(DESTINATION_FILE_PROPERTY, getBeanClass(), "Destination directory",
                "The destination directory. If you have selected a single source file, this can also be a file rather than a directory. The destination directory will not be created, it must exist before this action is executed, otherwise it will be treated as a destination file.", FileSelectionMode.FILES_AND_DIRECTORIES).setSortKey(-10));

        // Nested under the destination property and tied through setActionListShownKeys to the
        // "archive" key, the same key initializeAction checks.
        addPropertyDescriptor(BeanInfoResources.withParentProperty(DESTINATION_FILE_PROPERTY,
                Install4JPropertyDescriptor.create(DESTINATION_ROOT_PROPERTY, getBeanClass(), "Resolve relative file in", "A relative destination file can be resolved against the installation directory or against the root of the temporarily extracted archive.").setActionListShownKeys("archive")));

        addFilesRootProperty();

        // One discriminator is shared by the seven descriptors below. Each is shown only while the
        // destination root is something other than ARCHIVE. For example, a copy created in a ZIP
        // modification list starts with ARCHIVE and hides all seven.
        VisibilityDiscriminator discriminator = (bean, context) -> ((CopyFileAction)bean).getDestinationRoot() != ArchiveFileOperationRoot.ARCHIVE;

        addPropertyDescriptor(Install4JPropertyDescriptor.create(OVERWRITE_MODE_PROPERTY, getBeanClass(), "Overwrite mode", "How to handle an existing destination file.").setVisibilityDiscriminator(discriminator));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(UNINSTALL_MODE_PROPERTY, getBeanClass(), "Uninstall mode",
                "The mode how the uninstaller should handle the files created with this action.").setVisibilityDiscriminator(discriminator));

        // The two access modes are grouped with ActionCategories.unix, and the sharing, delay and
        // reboot options with ActionCategories.windows. In each case the discriminator is set on
        // the inner descriptor before it is wrapped.
        addPropertyDescriptor(ActionCategories.unix(Install4JPropertyDescriptor.create(MODE_PROPERTY, getBeanClass(), "Access mode",
                "The UNIX access mode for files.").setVisibilityDiscriminator(discriminator)));

        addPropertyDescriptor(ActionCategories.unix(Install4JPropertyDescriptor.create(DIRECTORY_MODE_PROPERTY, getBeanClass(), "Directory access mode", "The UNIX access mode for directories.").setVisibilityDiscriminator(discriminator)));

        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create(SHARED_PROPERTY, getBeanClass(), "Shared file", "If created files should be registered as a shared files.").setVisibilityDiscriminator(discriminator)));

        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create(DELAY_PROPERTY, getBeanClass(), "Delay if necessary",
                "If selected and a destination file cannot be replaced, the operation will be scheduled for the next reboot. The context method <tt>isRebootRequired()</tt> will return <tt>true</tt> in this case.").setVisibilityDiscriminator(discriminator)));
        addPropertyDescriptor(ActionCategories.windows(Install4JPropertyDescriptor.create(TRIGGER_REBOOT_PROPERTY, getBeanClass(), "Trigger reboot if required", "If selected and the operation is delayed until reboot, the user will be asked for a reboot automatically at the end of installation.").setVisibilityDiscriminator(discriminator)));
    }

    @Override
    protected String getFilesOperationClause() {
        return "to be copied";
    }

    @Override
    protected String getFilesDisplayName() {
        return "Source files or directories";
    }

    /**
     * Returning false means the base constructor never adds a "recursive" property for copy
     * actions.
     */
    @Override
    protected boolean isRecursiveSupported() {
        return false;
    }

    /**
     * Returning true makes the base constructor add both showProgress and its child showFileNames.
     */
    @Override
    protected boolean isProgressSupported() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Parent checks run first, then the destination property is passed to checkNotEmpty.
        super.validateBean(bean);
        checkNotEmpty(DESTINATION_FILE_PROPERTY, bean);
    }

    @Override
    public void initializeAction(Action action, List<String> actionListShownKeys) {
        // Only the "archive" key has an effect. In any other list the destination root keeps the
        // value the action was created with, and all other shown keys are ignored.
        if (actionListShownKeys.contains("archive")) {
            ((CopyFileAction)action).setDestinationRoot(ArchiveFileOperationRoot.ARCHIVE);
        }
    }
}
