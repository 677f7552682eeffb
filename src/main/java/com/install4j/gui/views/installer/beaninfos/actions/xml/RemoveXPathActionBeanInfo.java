/*
 * Describes the remove-XPath action for several XML files. It adds only an XPath expression to the
 * inherited file list and parser options. It keeps the inherited validation, which checks the file
 * list.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.xml.RemoveXPathAction;

@RegisteredBeanInfo
public class RemoveXPathActionBeanInfo extends AbstractModifyMultipleXmlFilesActionBeanInfo {

    /**
     * Property name passed with getBeanClass() to the descriptor factory, so it must match a
     * property of RemoveXPathAction.
     */
    private static final String xpathExpressionProperty = "xpathExpression";

    public RemoveXPathActionBeanInfo() {
        super("Remove nodes from XML files", "Remove selected nodes from XML files by specifying an XPath expression.", RemoveXPathAction.class);

        // Unlike the insert action, the help text allows attribute and text nodes as matches, not
        // only elements.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(xpathExpressionProperty, getBeanClass(), "XPath expression", "The XPath expression to the DOM nodes that should be removed. " +
                "The result of the XPath expression can be or any node type." +
                "<p> Example for selecting element nodes: <tt>/myRootNode/myChildNode[id='123']</tt>." +
                "<br/>Example for selecting attribute nodes: <tt>//@removedAttribute</tt>." +
                "<br/>Example for selecting text nodes: <tt>//container/text()</tt>." +
                "<p>If no match can be found, the action will fail."));

    }

}
