/*
 * Holds the settings of an XML replace action as bean properties: an XPath expression, a regular
 * expression with its replacement, and three flags. Each getter returns its field as stored, and
 * each setter stores its argument without checks. As a result, the string properties start empty
 * and the flags start true.
 */
package com.install4j.runtime.beans.actions.xml;

/**
 * Replaces text in the values of the nodes that an XPath expression selects.
 */
public class XPathReplaceAction extends AbstractModifyMultipleXmlFilesAction {
    /**
     * The string properties start as empty strings rather than null, but the setters accept null
     * unchanged.
     */
    private String xpathExpression = "";
    private String regex = "";
    private String replacement = "";
    private boolean replaceAll = true;
    private boolean quoteVariables = true;
    private boolean logReplacement = true;

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }

    public String getRegex() {
        return regex;
    }

    /**
     * The pattern is only stored here and never compiled, so this class does not detect a
     * malformed expression.
     */
    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    public boolean isReplaceAll() {
        return replaceAll;
    }

    public void setReplaceAll(boolean replaceAll) {
        this.replaceAll = replaceAll;
    }

    /**
     * Returns whether values of installer variables in the expressions are taken literally.
     */
    public boolean isQuoteVariables() {
        return quoteVariables;
    }

    public void setQuoteVariables(boolean quoteVariables) {
        this.quoteVariables = quoteVariables;
    }

    public boolean isLogReplacement() {
        return logReplacement;
    }

    public void setLogReplacement(boolean logReplacement) {
        this.logReplacement = logReplacement;
    }
}
