/*
 * Editor view for compiler variables. It gives the base view a CompilerVariablesPanel as its data
 * model and a CompilerVariableEditorFactory as its node adapter, passing this view to both so they
 * can call back into it. addNode sends variable items to addVariable with their wrapped Variable
 * and passes every other node to the base behaviour.
 */
package com.install4j.gui.views.variables.compiler;

import com.ejt.framework.util.ModificationListener;
import com.install4j.config.variables.Variable;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.filechooser.tree.TreeModelPanel;
import com.install4j.gui.views.filechooser.tree.ViewNode;
import com.install4j.gui.views.filechooser.variables.base.VariableEditorFactoryBase;
import com.install4j.gui.views.filechooser.variables.base.VariableItemBase;
import com.install4j.gui.views.filechooser.variables.base.VariablesTreeViewBase;

public class CompilerVariablesTreeView extends VariablesTreeViewBase {
    public CompilerVariablesTreeView(ProjectFrame gui, ModificationListener modificationHandler) {
        super(gui, modificationHandler);
    }

    protected CompilerVariablesPanel createVariableTree() {
        return new CompilerVariablesPanel(this);
    }

    protected CompilerVariableEditorFactory createEditorFactory() {
        return new CompilerVariableEditorFactory(this);
    }

    public void addNode(ViewNode node) {
        if (node instanceof VariableItemBase)  {
            // Any VariableItemBase is taken to hold a Variable, and the unchecked cast depends on
            // that.
            addVariable(((VariableItemBase<Variable>)node).getVariable());
        } else {
            super.addNode(node);
        }
    }

    @Override
    protected VariableEditorFactoryBase createNodeAdapter() {
        return createEditorFactory();
    }

    @Override
    protected TreeModelPanel createDataModel() {
        return createVariableTree();
    }
}
