/*
 * Holds the settings for inserting an XML fragment at the nodes that an XPath expression selects
 * in the files inherited from AbstractModifyMultipleXmlFilesAction. Both fragment text and a
 * fragment file are stored, next to a fragmentSource that is DIRECT or FILE, and
 * fragmentInsertMode gives where the fragment goes. Each setter stores its value without checks.
 */
package com.install4j.runtime.beans.actions.xml;

import java.io.File;

/**
 * Inserts an XML fragment at the nodes that an XPath expression selects.
 */
public class InsertXmlFragmentAction extends AbstractModifyMultipleXmlFilesAction {
    private String xpathExpression = "";
    private FragmentSource fragmentSource = FragmentSource.DIRECT;
    private String fragmentText = "";
    /**
     * Null by default while fragmentText starts empty; both are kept whichever source is selected.
     */
    private File fragmentFile;
    /**
     * REPLACE by default, the first of the four insert modes.
     */
    private FragmentInsertMode fragmentInsertMode = FragmentInsertMode.REPLACE;

    public String getXpathExpression() {
        return xpathExpression;
    }

    public void setXpathExpression(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }

    public FragmentSource getFragmentSource() {
        return fragmentSource;
    }

    public void setFragmentSource(FragmentSource fragmentSource) {
        this.fragmentSource = fragmentSource;
    }

    public String getFragmentText() {
        return fragmentText;
    }

    public void setFragmentText(String fragmentText) {
        this.fragmentText = fragmentText;
    }

    public File getFragmentFile() {
        return fragmentFile;
    }

    public void setFragmentFile(File fragmentFile) {
        this.fragmentFile = fragmentFile;
    }

    public FragmentInsertMode getFragmentInsertMode() {
        return fragmentInsertMode;
    }

    public void setFragmentInsertMode(FragmentInsertMode fragmentInsertMode) {
        this.fragmentInsertMode = fragmentInsertMode;
    }
}
