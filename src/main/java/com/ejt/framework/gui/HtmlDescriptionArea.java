package com.ejt.framework.gui;

/**
 * An HTML description below or next to input components, see {@link HtmlTextPane}.
 */
public class HtmlDescriptionArea extends HtmlTextPane {

    public HtmlDescriptionArea(String text) {
        super(text);
    }
}
