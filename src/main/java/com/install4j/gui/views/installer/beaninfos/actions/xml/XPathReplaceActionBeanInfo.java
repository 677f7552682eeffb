/*
 * Describes the replace-text-in-XML action for several XML files. XPath selects nodes with values,
 * and a regular expression with a replacement rewrites those values. It adds options for replacing
 * every match or only the first, for quoting variable values, and a log-replacement property
 * shared with the text-file replace action. Validation adds a required match expression to the
 * inherited file-list check.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.text.AbstractModifyTextFileActionBeanInfo;
import com.install4j.runtime.beans.actions.xml.XPathReplaceAction;

@RegisteredBeanInfo
public class XPathReplaceActionBeanInfo extends AbstractModifyMultipleXmlFilesActionBeanInfo {

    private static final String xpathExpressionProperty = "xpathExpression";
    private static final String regexProperty = "regex";
    private static final String replacementProperty = "replacement";
    private static final String replaceAllProperty = "replaceAll";
    /**
     * When set, installer variable values inside regex and replacement are taken literally. A
     * value holding $ or \ then cannot turn into a group reference or an escape.
     */
    private static final String quoteVariablesProperty = "quoteVariables";

    public XPathReplaceActionBeanInfo() {
        super("Replace text in XML files", "Modify installed XML files by selecting nodes with an XPath expression " +
                "and applying a regular expression on the selected values.", XPathReplaceAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(xpathExpressionProperty, getBeanClass(), "XPath expression", "The XPath expression to selected DOM nodes that have a value (this includes " +
                "attributes and text).<p>Example for replacing text in an attribute: <tt>/myRootNode/myChildNode/@myAttribute</tt>.<br> Example for replacing text in an element: <tt>/myRootNode/myChildNode/text()</tt>. This will also work if " +
                "myChildNode is an empty node.<p> If you want to match line breaks with the dot as well, prefix the regular expression with <tt>(?s)</tt>. If you want the comparison to be case insensitive, prefix it with <tt>(?i)</tt>."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(regexProperty, getBeanClass(), "Match expression", "The match expression. This is a regular expression."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(replacementProperty, getBeanClass(), "Replacement", "The replacement. The replacement string may contain references to subsequences, see the javadoc for <tt>java.util.regex.Matcher#appendReplacement</tt> for more details", "multiline"));

        // A boolean choice: replace all occurrences, or only the first one.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(replaceAllProperty, getBeanClass(), "Replace all", "If all occurrences should be replaced or only the first one."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(quoteVariablesProperty, getBeanClass(),
                "Quote variables",
                "If values of installer variables in the match and replacement expressions should be quoted. This means that the characters of replaced installer variables will be treated literally " +
                        "instead of modifying the search or replace expressions with special characters such as \\ or $." ));

        // The static helper adds the log-replacement descriptor to this bean info, so both replace
        // actions share the same property definition.
        AbstractModifyTextFileActionBeanInfo.addLogReplacementProperty(this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The superclass checks the file list first; then an empty match expression is rejected,
        // while the replacement may stay empty.
        super.validateBean(bean);
        checkNotEmpty(regexProperty, bean);
    }
}
