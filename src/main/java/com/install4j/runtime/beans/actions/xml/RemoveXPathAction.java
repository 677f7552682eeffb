package com.install4j.runtime.beans.actions.xml;

/**
 * Removes the nodes that an XPath expression selects.
 */
public class RemoveXPathAction extends AbstractModifyMultipleXmlFilesAction {
    private String xpathExpression = "";

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }
}
