package com.ejt.framework.gui;

/**
 * An HTML help text, see {@link HtmlTextPane}.
 */
public class HtmlHelpLabel extends HtmlTextPane {

    public HtmlHelpLabel(String text) {
        super(text);
    }
}
