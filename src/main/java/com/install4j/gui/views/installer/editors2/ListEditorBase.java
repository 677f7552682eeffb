package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.jidesoft.grid.Property;

import java.awt.Window;

import javax.swing.JComponent;

/**
 * A dialog that edits a list-valued property of the bean that is selected in an editor panel.
 * Subclasses build the panel, load the property value and write the edited list back in
 * saveValue; OK saves and Cancel cancels.
 */
public abstract class ListEditorBase extends OkCancelDialog implements ValueEditor {
    private static final String HELP_PREFIX = "install4j.steps.installer.dialogs.";

    private final BeanEditorPanel editorPanel;
    private Object editedValue;

    protected ListEditorBase(Window parent, BeanEditorPanel editorPanel) {
        super(parent);
        this.editorPanel = editorPanel;
        setupDialog();
    }

    /**
     * Returns the key of the edited kind of list; it identifies the help topic and the stored
     * bounds of the dialog.
     */
    protected abstract String getListKey();

    protected abstract String getEditorTitle();

    /**
     * Creates the content of the dialog; the components exist when it is called.
     */
    protected abstract JComponent buildPanel();

    /**
     * Connects listeners to the components of the subclass.
     */
    protected void initListeners() {
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        initListeners();
    }

    @Override
    protected JComponent createCenterPanel() {
        return buildPanel();
    }

    @Override
    protected String getTitleText() {
        return getEditorTitle();
    }

    @Override
    protected String getDialogKey() {
        return HELP_PREFIX + getListKey();
    }

    /**
     * Returns the editor panel whose bean has the edited property.
     */
    protected BeanEditorPanel getController() {
        return editorPanel;
    }

    protected ProjectFrame getMainFrame() {
        return editorPanel.getGuiContext();
    }

    /**
     * Configures the dialog for the edited property.
     */
    public void setEditorContext(Property property) {
        setTitle(getEditorTitle() + " - " + property.getDisplayName());
    }

    /**
     * Loads the value of the property; subclasses fill their components from it.
     */
    public void loadValue(Object value) {
        editedValue = value;
    }

    /**
     * Closes the dialog as accepted; subclasses write their edits before calling it.
     */
    protected void saveValue() {
        doOk();
    }

    /**
     * Closes the dialog without changing the property.
     */
    protected void cancel() {
        doCancel();
    }

    @Override
    protected void okPressed() {
        saveValue();
    }

    @Override
    protected void cancelPressed() {
        cancel();
    }

    @Override
    public void setEditedProperty(Property property) {
        setEditorContext(property);
    }

    @Override
    public void setEditedValue(Object value) {
        loadValue(value);
    }

    @Override
    public Object getEditedValue() {
        return editedValue;
    }
}
