/*
 * Describes the insert-XML-fragment action, which targets several XML files. It adds an XPath
 * target, a choice of fragment source, one property for each source and an insert mode. The text
 * and file properties are children of the source property and are shown only when the source
 * matches. Validation mirrors this: after the inherited file check and the XPath check, it
 * requires only the property that belongs to the selected source.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.xml.FragmentInsertMode;
import com.install4j.runtime.beans.actions.xml.FragmentSource;
import com.install4j.runtime.beans.actions.xml.InsertXmlFragmentAction;

@RegisteredBeanInfo
public class InsertXmlFragmentActionBeanInfo extends AbstractModifyMultipleXmlFilesActionBeanInfo {

    /**
     * Each name is passed with getBeanClass() to the descriptor factory, and some are also passed
     * to checkNotEmpty, so they must match InsertXmlFragmentAction's properties.
     */
    private static final String xpathExpressionProperty = "xpathExpression";
    private static final String fragmentSourceProperty = "fragmentSource";
    private static final String fragmentTextProperty = "fragmentText";
    private static final String fragmentFileProperty = "fragmentFile";
    private static final String fragmentInsertModeProperty = "fragmentInsertMode";

    public InsertXmlFragmentActionBeanInfo() {
        super("Insert XML fragment into XML files", "Insert an XML fragment into the position defined by an XPath expression. The fragment can replace an existing element node, or it can be inserted as a child or a sibling.",
                InsertXmlFragmentAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(xpathExpressionProperty, getBeanClass(), "XPath expression", "The XPath expression to the DOM nodes for which the insertion or replacement should be performed. The result " +
                "of the XPath expression should consist of one or more element nodes and not of attribute or text nodes.<p> Example for selecting nodes by position: <tt>/levelOne[2]/levelTwo[4]</tt>.<br/>" +
                "Example for selecting nodes by attribute: <tt>/myRootNode/myChildNode[id='123']</tt>.<p>If no match can be found, the action will fail."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(fragmentSourceProperty, getBeanClass(), "XML fragment source", "The XML fragment that is inserted can either be entered directly in a text editor " +
                "or be read from a file."));

        // Only visible when the source is DIRECT; its sibling fragmentFile covers the FILE case.
        addPropertyDescriptor(visibleForSource(FragmentSource.DIRECT, Install4JPropertyDescriptor.create(fragmentTextProperty, getBeanClass(), "XML fragment text", "The XML fragment that should be inserted. The fragment must not include an XML declaration and can contain " +
                "multiple top-level elements.<p>Example: <tt>&lt;insert&gt;1&lt;/insert&gt;&lt;insert&gt;2&lt;/insert&gt;<tt>",
                "multiline")));

        addPropertyDescriptor(visibleForSource(FragmentSource.FILE, Install4JPropertyDescriptor.create(fragmentFileProperty, getBeanClass(), "XML fragment file", "The source file with the XML fragment that should be inserted. " +
                "The file has to contain a well-formed XML file. The root element is discarded and the XML fragment is formed from its immediate children.", "externalOrInternal")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(fragmentInsertModeProperty, getBeanClass(), "Insert mode", "For each result of the XPath expression, the selected action is performed. You can replace the matched element, insert the fragment as a " +
                "sibling or as a child.<p>To insert as the n-th child, enter a positional XPath expression like <tt>/root/nested[3]</tt>, and choose \"" + FragmentInsertMode.BEFORE + "\"."));
    }

    /**
     * Makes a descriptor a child of fragmentSource and shows it only for one value. For example,
     * the text property is built with DIRECT, so selecting FILE hides it and shows the file
     * property instead.
     */
    private Install4JPropertyDescriptor visibleForSource(FragmentSource source, Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(fragmentSourceProperty);
        // The lambda receives the current fragmentSource value; comparing enum constants with ==
        // is an identity check, which is exact for enums.
        propertyDescriptor.setVisibilityDiscriminator((bean, value) -> value == source);
        return propertyDescriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The superclass requires a non-empty file list before the checks for this action run.
        super.validateBean(bean);
        checkNotEmpty(xpathExpressionProperty, bean);
        // The cast relies on the bean being an instance of the action class given to the
        // constructor.
        final FragmentSource fragmentSource = ((InsertXmlFragmentAction) bean).getFragmentSource();
        // Only the property of the active source is required. A bean with source FILE and empty
        // text but a set file passes, because the hidden text is never checked.
        switch (fragmentSource) {
            case DIRECT:
                checkNotEmpty(fragmentTextProperty, bean);
                break;
            case FILE:
                checkNotEmpty(fragmentFileProperty, bean);
                break;
        }
    }
}
