package com.install4j.gui.views.installer.editors2;

import com.install4j.gui.views.filechooser.GuiProvider;
import com.jidesoft.grid.Property;

import javax.swing.JComponent;

/**
 * Text editor dialog for the text of a property. Subclasses create the editor.
 */
public abstract class TextPropertyEditorDialog extends TextEditorDialogBase {

    protected TextPropertyEditorDialog(GuiProvider guiProvider) {
        super(guiProvider, "Edit text");
    }

    /**
     * Sets the edited property; null if the text belongs to no property.
     */
    public void setEditedProperty(Property property) {
        setContext(property);
    }

    /**
     * Returns the display name of the edited property, or null if there is none.
     */
    public String getEditedProperty() {
        return getContext() == null ? null : getContext().getDisplayName();
    }

    public void setText(String text) {
        setContent(text);
    }

    public String getText() {
        return getContent();
    }

    public JComponent getEditorComponent() {
        return getMainComponent();
    }

    /**
     * Returns true unless the dialog was last closed with OK.
     */
    public boolean wasCanceled() {
        return isCanceled();
    }
}
