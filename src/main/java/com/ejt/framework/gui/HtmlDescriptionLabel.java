package com.ejt.framework.gui;

/**
 * An HTML description below or next to input components, see {@link HtmlTextPane}.
 */
public class HtmlDescriptionLabel extends HtmlTextPane {

    public HtmlDescriptionLabel(String text) {
        super(text);
    }
}
