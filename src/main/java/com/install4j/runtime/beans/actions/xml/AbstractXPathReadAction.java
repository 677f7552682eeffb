/*
 * Holds the file, XPath expression and target variable name that an XPath read action needs. The
 * file starts null and both strings start empty. Subclasses inherit these properties, and no
 * setter here checks the expression or the name.
 */
package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Base class of the actions that read a value from an XML file with an XPath expression.
 */
public abstract class AbstractXPathReadAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File file;
    private String xpathExpression = "";
    private String variableName = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
