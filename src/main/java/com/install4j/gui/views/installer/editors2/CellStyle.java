package com.install4j.gui.views.installer.editors2;

/**
 * How the labels of the values in an enum cell are shown.
 */
public interface CellStyle {
    /**
     * Shows the labels as styled text, for example "Name {[ID 7]:f:(128,128,128)}".
     */
    CellStyle STYLED_TEXT = () -> true;

    /**
     * Returns whether the labels contain styled label markup.
     */
    boolean isStyledLabel();

    /**
     * Returns the label that is shown for the value; original is the label of the converter.
     */
    default String customizeLabel(Object value, String original) {
        return original;
    }
}
