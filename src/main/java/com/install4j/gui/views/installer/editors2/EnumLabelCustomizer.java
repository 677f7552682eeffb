package com.install4j.gui.views.installer.editors2;

/**
 * A cell style that changes the label of single values, for example to show an inherited value
 * next to the "inherit" choice.
 */
public interface EnumLabelCustomizer extends CellStyle {

    @Override
    String customizeLabel(Object value, String original);
}
