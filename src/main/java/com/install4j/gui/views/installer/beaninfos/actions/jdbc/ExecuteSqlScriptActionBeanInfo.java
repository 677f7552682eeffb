/*
 * Bean info for the action that runs SQL text or an SQL file over the JDBC connection defined by
 * the base class. Its properties sit in "Script Execution": a script source selector, then either
 * the inline script or a file with its encoding depending on that selector, then the delimiter,
 * commit and ignore-errors settings, and finally the shared error-messages variable. Validation
 * first runs the base connection checks, then requires whichever input the chosen source needs.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.ejt.framework.util.StringUtils;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.jdbc.ExecuteSqlScriptAction;
import com.install4j.runtime.beans.actions.jdbc.ScriptSource;

import java.util.List;

@RegisteredBeanInfo
public class ExecuteSqlScriptActionBeanInfo extends AbstractJdbcActionBeanInfo {
    private final static String scriptSourceProperty = "scriptSource";
    private final static String scriptProperty = "script";
    private final static String scriptFileProperty = "scriptFile";
    private final static String encodingProperty = "encoding";
    /**
     * Unlike the private names above, these three names are public constants.
     */
    public final static String PROPERTY_DELIMITER = "delimiter";
    public final static String PROPERTY_COMMIT_EACH_STATEMENT = "commitEachStatement";
    public final static String PROPERTY_IGNORE_ERRORS = "ignoreErrors";

    public ExecuteSqlScriptActionBeanInfo() {
        super(
                "Execute SQL script",
                "Execute a single SQL statement or a script of SQL statements.",
                ExecuteSqlScriptAction.class);

        // script source
        addPropertyDescriptor(
                categoryScript(
                        Install4JPropertyDescriptor.create(scriptSourceProperty, getBeanClass(), "Script source", "You can either enter the SQL statements directly in the install4j IDE, or read a file that contains the SQL script. In both cases, installer variables will be replaced.")
                )
        );

        // script or script file
        String scriptDescription = "Either a single SQL statement or a sequence of statements separated by the configured delimiter. Installer variables will be replaced before the execution.";
        // Each dependent property is passed through setVisibleForSource with one ScriptSource
        // value, which ties it to the scriptSource selector.
        addPropertyDescriptor(setVisibleForSource(ScriptSource.DIRECT,
                Install4JPropertyDescriptor.create(scriptProperty, getBeanClass(), "SQL script", scriptDescription + " If no delimiter is found, the entire input is treated as a single SQL statement.", "multiline")
        ));
        // The file descriptor reuses scriptDescription with its first letter lowercased, and the
        // "externalOrInternal" argument is passed after FILES_ONLY.
        addPropertyDescriptor(setVisibleForSource(ScriptSource.FILE,
                FilePropertyDescriptor.create(scriptFileProperty, getBeanClass(), "SQL script file", "A file containing the SQL script, " + StringUtils.uncapitalize(scriptDescription) +
                        "The file may also be gzipped (with the Unix gzip command line utility), the action will then automatically decompress the file on the fly.", FileSelectionMode.FILES_ONLY, "externalOrInternal")
        ));
        // Encoding is attached to FILE as well, so it appears only next to the file property.
        addPropertyDescriptor(setVisibleForSource(ScriptSource.FILE,
                Install4JPropertyDescriptor.create(encodingProperty, getBeanClass(), "Encoding", "The encoding of the file. If you leave this empty the system default will be used. Common encodings are UTF-8, UTF-16, ISO-8859-1.")
        ));

        // delimiter
        addPropertyDescriptor(
                categoryScript(
                        Install4JPropertyDescriptor.create(PROPERTY_DELIMITER, getBeanClass(), "Statement delimiter", "A regular expression that separates SQL statements. To match line breaks, enter <tt>\\n</tt>. If the delimited contains characters that have a special meaning in regular expressions, you have to quote them, like in <tt>\\.</tt> for a literal dot.")

                )
        );

        // commit/rollback
        addPropertyDescriptor(
                categoryScript(
                        Install4JPropertyDescriptor.create(PROPERTY_COMMIT_EACH_STATEMENT, getBeanClass(), "Commit each statement", "If selected, each SQL statement will be committed separately. Otherwise, the entire script will be committed at the end. If the script contains a single statement, the setting has no effect.")
                )
        );

        // As the text notes, ignore-errors interacts with "Commit each statement"; the two are
        // kept next to each other in the same category.
        addPropertyDescriptor(
                categoryScript(
                        Install4JPropertyDescriptor.create(PROPERTY_IGNORE_ERRORS, getBeanClass(), "Ignore errors", "If selected, errors from single SQL statements will be ignored, and processing will not be stopped. Otherwise, processing stops at the first error and a database rollback will be performed unless \"Commit each statement\" is selected.")
                )
        );
        // Because categoryMain is overridden below, this variable is filed under "Script
        // Execution" rather than "Connection".
        addErrorMessagesVariableNameProperty();
    }

    /**
     * Makes the descriptor a child of scriptSource and shows it only when the parent value o is
     * identical to source. For example, with FILE selected, script is hidden and scriptFile and
     * encoding are shown. == is enough here because enum constants are singletons.
     */
    private Install4JPropertyDescriptor setVisibleForSource(ScriptSource source, Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(scriptSourceProperty);
        descriptor.setVisibilityDiscriminator((bean, o) -> o == source);
        return descriptor;
    }

    /**
     * Unlike the base class's categoryConnection, this sets only the category and adds no hidden
     * key.
     */
    private Install4JPropertyDescriptor categoryScript(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Script Execution");
        return descriptor;
    }

    @Override
    protected Install4JPropertyDescriptor categoryMain(Install4JPropertyDescriptor descriptor) {
        // This hook is read during the super constructor, while this subclass's own fields are not
        // yet set; it works because it uses only the "Script Execution" literal.
        return categoryScript(descriptor);
    }

    @Override
    public void validateAction(Action action, List<String> hiddenKeys) throws BeanValidationException {
        // The connection checks run first, so a missing driver or URL is reported before a missing
        // script.
        super.validateAction(action, hiddenKeys);
        // The cast assumes the validated action is an ExecuteSqlScriptAction, which is the bean
        // class this info registers.
        final ScriptSource scriptSource = ((ExecuteSqlScriptAction) action).getScriptSource();
        // Only the property that matches the selected source is required. For example, DIRECT with
        // an empty scriptFile passes, but DIRECT with an empty script fails.
        switch (scriptSource) {
            case DIRECT:
                checkNotEmpty(scriptProperty, action);
                break;
            case FILE:
                checkNotEmpty(scriptFileProperty, action);
                break;
        }
    }
}
