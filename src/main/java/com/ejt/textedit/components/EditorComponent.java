package com.ejt.textedit.components;

/**
 * A component that edits a text.
 */
public interface EditorComponent {
    String getText();

    void setText(String text);
}
