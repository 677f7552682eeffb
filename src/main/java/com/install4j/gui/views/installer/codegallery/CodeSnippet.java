/*
 * Holds a single gallery entry: its tag, leaf name, description and code. getValue returns the
 * code, which the dialog shows in its preview, while toString returns only the leaf name, not its
 * folder path.
 */
package com.install4j.gui.views.installer.codegallery;

import com.ejt.framework.gui.selection.SelectionItem;

public class CodeSnippet extends SelectionItem {

    private String name, description, code, tag;

    public CodeSnippet(String tag, String name, String description, String code) {
        this.name = name;
        this.description = description;
        this.code = code;
        this.tag = tag;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Object getValue() {
        return getCode();
    }
}
