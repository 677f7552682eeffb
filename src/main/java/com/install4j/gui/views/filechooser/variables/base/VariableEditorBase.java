package com.install4j.gui.views.filechooser.variables.base;

import com.ejt.framework.gui.DescriptionTextArea;
import com.ejt.framework.util.ModificationListener;
import com.install4j.config.variables.Variable;
import com.install4j.gui.ProjectFrame;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Editor of the variable that is selected in a tree editor view. It shows a description above
 * the fields that subclasses lay out, and a help text below them.
 */
public abstract class VariableEditorBase<V extends Variable, P extends VariablesPanelBase<V>> extends JPanel implements ModificationListener {

    private final VariableEditorFactoryBase<V, P> factory;
    private V editedObject;

    protected VariableEditorBase(VariableEditorFactoryBase<V, P> factory) {
        this.factory = factory;
    }

    protected abstract String getDescription();

    protected abstract String getHelpText();

    /**
     * Row constraints of the fields that {@link #layoutComponents()} adds, with the gap that
     * follows them above the help text.
     */
    protected abstract String getEditorKey();

    /**
     * Adds the fields to the editor, which has a two-column layout.
     */
    protected abstract void layoutComponents();

    /**
     * Fills the fields from the edited variable.
     */
    public abstract void loadValue();

    /**
     * Writes the fields into the edited variable.
     */
    public abstract void saveValue();

    /**
     * Builds the editor. Called once by the factory.
     */
    void initEditor() {
        initComponents();
        setLayout(new MigLayout("wrap 2", "[][grow]", "[]para" + getEditorKey() + "[]"));
        add(new DescriptionTextArea(getDescription()), "spanx, growx");
        layoutComponents();
        add(new DescriptionTextArea(getHelpText()), "spanx, growx");
    }

    /**
     * Creates the fields of the editor.
     */
    protected void initComponents() {
    }

    public VariableEditorFactoryBase<V, P> getFactory() {
        return factory;
    }

    /**
     * The frame of the project whose variables are edited.
     */
    public ProjectFrame getView() {
        return factory.getView().getFrame();
    }

    public V getEditedObject() {
        return editedObject;
    }

    /**
     * Saves the previously edited variable and shows the given one.
     */
    public void setEditedObject(V variable) {
        if (editedObject != null) {
            saveValue();
        }
        editedObject = variable;
        if (variable != null) {
            loadValue();
        }
    }

    /**
     * Writes the fields into the edited variable.
     */
    public void commit() {
        if (editedObject != null) {
            saveValue();
        }
    }

    /**
     * An edit of a field changes the variables of the view.
     */
    @Override
    public void modified() {
        factory.getView().modified();
    }
}
