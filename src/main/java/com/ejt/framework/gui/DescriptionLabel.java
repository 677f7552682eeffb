package com.ejt.framework.gui;

/**
 * A read-only wrapping text that looks like a label, see {@link DescriptionTextArea}.
 */
public class DescriptionLabel extends DescriptionTextArea {

    public DescriptionLabel(String text) {
        super(text);
    }
}
