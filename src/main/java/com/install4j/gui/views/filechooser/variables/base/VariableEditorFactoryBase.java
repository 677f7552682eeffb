package com.install4j.gui.views.filechooser.variables.base;

import com.install4j.config.variables.Variable;
import com.install4j.gui.views.filechooser.tree.TreeEditorView;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Supplies the editor of the variable that is selected in a tree editor view. One editor is
 * created and reused for every variable.
 */
public abstract class VariableEditorFactoryBase<V extends Variable, P extends VariablesPanelBase<V>> {

    private final TreeEditorView<P> view;
    private VariableEditorBase<V, P> editor;

    protected VariableEditorFactoryBase(TreeEditorView<P> view) {
        this.view = view;
    }

    protected abstract VariableEditorBase createEditor();

    public TreeEditorView<P> getView() {
        return view;
    }

    /**
     * Adds the variable chooser to the text fields of the editor.
     */
    public FieldWrapper getComponentFactory() {
        return field -> view.getFrame().createVariableField(field);
    }

    @SuppressWarnings("unchecked")
    public VariableEditorBase<V, P> getEditor() {
        if (editor == null) {
            editor = createEditor();
            editor.initEditor();
        }
        return editor;
    }

    /**
     * Wraps a text field into the component that is added to an editor.
     */
    public interface FieldWrapper {
        JComponent wrap(JTextField field);
    }
}
