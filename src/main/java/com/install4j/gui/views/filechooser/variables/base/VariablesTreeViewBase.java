package com.install4j.gui.views.filechooser.variables.base;

import com.ejt.framework.util.ModificationListener;
import com.install4j.config.variables.Variable;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.tree.TreeEditorView;
import com.install4j.gui.views.filechooser.tree.ViewNode;

/**
 * Tree of the variables of one kind with the editor of the selected variable.
 */
public abstract class VariablesTreeViewBase<P extends VariablesPanelBase<?>> extends TreeEditorView<P> {

    private VariableEditorFactoryBase<?, ?> editorFactory;

    protected VariablesTreeViewBase(ProjectFrame frame, ModificationListener modificationListener) {
        super(frame, modificationListener);
        initView();
    }

    /**
     * Creates the factory of the editor of the selected variable.
     */
    protected abstract VariableEditorFactoryBase createNodeAdapter();

    @Override
    protected void initView() {
        editorFactory = createNodeAdapter();
        super.initView();
    }

    /**
     * Adds a node for the variable.
     */
    public void addVariable(Variable variable) {
        getTreePanel().addValue(variable);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void nodeSelected(ViewNode node) {
        VariableEditorBase editor = editorFactory.getEditor();
        if (node instanceof VariableItemBase) {
            editor.setEditedObject(((VariableItemBase)node).getVariable());
            showEditor(editor);
        } else {
            editor.setEditedObject(null);
            showEditor(null);
        }
    }

    /**
     * Shows the variables of the project.
     */
    public void load() {
        editorFactory.getEditor().setEditedObject(null);
        getTreePanel().load();
    }

    /**
     * Writes the variables back into the project.
     */
    public void save() {
        editorFactory.getEditor().commit();
        getTreePanel().save();
    }

    /**
     * Shows the variables of the project each time the view is activated.
     */
    public void setActive(boolean active) {
        if (active) {
            load();
        }
    }

    /**
     * Writes pending edits back into the project.
     */
    public void commitEdits() {
        save();
    }
}
