/*
 * Converts between tree nodes and Variable objects for the compiler variables panel. createNodeFor
 * wraps a user object in a CompilerVariableItem, and getValueOf unwraps a node back to its
 * Variable.
 */
package com.install4j.gui.views.variables.compiler;

import com.install4j.config.variables.Variable;
import com.install4j.gui.views.filechooser.tree.ViewNode;
import com.install4j.gui.views.filechooser.variables.base.VariableItemBase;
import com.install4j.gui.views.filechooser.variables.base.VariableNodeFactoryBase;

public class CompilerVariableNodeFactory extends VariableNodeFactoryBase<Variable> {
    public CompilerVariableNodeFactory(CompilerVariablesPanel compilerVariablesPanel) {
        super(compilerVariablesPanel);
    }

    /**
     * The cast is unchecked, so the object must be a Variable or a ClassCastException is thrown.
     */
    protected CompilerVariableItem createNode(Object v) {
        return new CompilerVariableItem((Variable) v);
    }

    @Override
    protected Variable getValueOf(ViewNode node) {
        // Any node passed in must be a VariableItemBase holding a Variable.
        return ((VariableItemBase<Variable>) node).getVariable();
    }

    @Override
    protected VariableItemBase createNodeFor(Object userObject) {
        return createNode(userObject);
    }
}
