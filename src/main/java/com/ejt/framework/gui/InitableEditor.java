package com.ejt.framework.gui;

/**
 * A cell editor that its model configures before it edits a value.
 */
public interface InitableEditor {

    /**
     * Configures editors for a model.
     */
    interface Initializer {
        /**
         * Prepares the editor for the template and editor context. Returns false if the editor
         * cannot be used for them.
         */
        boolean initEditor(InitableEditor editor, String templateId, Object editorContext);
    }
}
