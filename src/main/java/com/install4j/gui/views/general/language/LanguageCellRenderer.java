/*
 * Renders list entries so that a language entry shows its id in parentheses after its own text,
 * while any other value, including null, goes to the default renderer unchanged.
 */
package com.install4j.gui.views.general.language;

import com.exe4j.config.LanguageRegistry;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a language with its id, for example "German (de)".
 */
public class LanguageCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object text = value;
        if (value instanceof LanguageRegistry.Language) {
            LanguageRegistry.Language language = (LanguageRegistry.Language)value;
            // The leading text comes from the language's toString, so the id is added after
            // whatever that returns.
            text = language + " (" + language.getId() + ")";
        }
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
