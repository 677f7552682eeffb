package com.ejt.framework.gui;

/**
 * A read-only wrapping text that looks like a label, see {@link DescriptionTextArea}.
 */
public class MultiLineLabel extends DescriptionTextArea {

    public MultiLineLabel(String text) {
        super(text);
    }
}
