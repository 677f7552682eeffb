package com.install4j.gui.views.installer.beaninfos.entries;

/**
 * Edits the additional headers of an HTTP request as a table of header names and values. A
 * header name may occur more than once.
 */
public class HttpHeaderEntry extends KeyValuePairEntry {

    @Override
    protected String getSingularLabel() {
        return "header";
    }

    @Override
    protected String getPluralLabel() {
        return "headers";
    }

    @Override
    protected String getKeyLabel() {
        return "name";
    }
}
