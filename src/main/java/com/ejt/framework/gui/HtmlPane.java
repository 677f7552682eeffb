package com.ejt.framework.gui;

/**
 * An HTML text, see {@link HtmlTextPane}.
 */
public class HtmlPane extends HtmlTextPane {

    public HtmlPane(String text) {
        super(text);
    }
}
