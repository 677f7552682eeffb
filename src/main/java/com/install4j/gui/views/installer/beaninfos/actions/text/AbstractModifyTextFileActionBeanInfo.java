/*
 * Base editor description for actions that rewrite text files. The constructor only forwards the
 * display settings and makes elevation the default. Subclasses choose which shared descriptors to
 * register by calling addFileProperty and addCommonProperties, or they register their own.
 * Validation always checks the "files" property. Any subclass that skips addFileProperty must
 * therefore still register a descriptor under that name, or validation has nothing to find. The
 * static helper lets any action bean info, not only subclasses, offer the same log-replacement
 * option.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;

import org.intellij.lang.annotations.Language;

public abstract class AbstractModifyTextFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Protected so subclasses can register their own file descriptor under the exact name that
     * validateBean checks.
     */
    protected static final String PROPERTY_FILES = "files";
    private static final String PROPERTY_FAIL_IF_NO_REPLACEMENT = "failIfNoReplacement";
    private static final String PROPERTY_ENCODING = "encoding";
    private static final String PROPERTY_ESCAPE_FOR_PROPERTY_FILE = "escapeForPropertyFile";
    private static final String PROPERTY_LOG_REPLACEMENT = "logReplacement";

    /**
     * Static and typed to ActionBeanInfo, so it attaches the descriptor to whichever bean info is
     * passed, using that bean info's own bean class.
     */
    public static void addLogReplacementProperty(ActionBeanInfo bi) {
        bi.addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_LOG_REPLACEMENT, bi.getBeanClass(), "Log replacement",
                "If the replacement text should be written into the log file or not. " +
                        "If the modified file has different security settings than the log file, you might want to disable this property for security reasons."));
    }

    /**
     * Protected because only subclasses construct it; the action class is bounded to
     * AbstractModifyFileAction.
     */
    protected AbstractModifyTextFileActionBeanInfo(String displayName, @Language("HTML") String description, String category, boolean listed, boolean hidden, Integer order, Class<? extends AbstractModifyFileAction> delegateClass) {
        super(displayName, description, category, listed, hidden, order, delegateClass);
        // New instances of these actions default to elevated execution; the editor can still
        // change this per action.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
    }


    /**
     * Restricts selection to plain files; subclasses that accept directories must register their
     * own descriptor instead.
     */
    protected void addFileProperty() {
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(), "Text files",
                BeanInfoResources.fileListNote("text files", "that should be modified"),
                FileSelectionMode.FILES_ONLY));
    }

    /**
     * Registers three options together: failing when nothing was replaced, property-file escaping,
     * and encoding, which falls back to the system default when left empty.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FAIL_IF_NO_REPLACEMENT, getBeanClass(), "Fail if no replacement occurred",
                "If selected, the action will fail if no replacement was performed by the action. Note that you have to set the error message property in order to display the error to the user."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ESCAPE_FOR_PROPERTY_FILE, getBeanClass(), "Escape for property file",
                "If set, the replaced values will be escaped for use in a Java property file."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ENCODING, getBeanClass(), "Encoding",
                "The encoding of the file. If you leave this empty the system default will be used. Common encodings are UTF-8, UTF-16, ISO-8859-1."));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // An empty file list is rejected before any subclass-specific rules apply.
        checkNotEmpty(PROPERTY_FILES, bean);
    }
}
