/*
 * Base of the node adapters of a variables panel: it keeps the panel it was built for and leaves
 * making a VariableItemBase for each user object to subclasses.
 */
package com.install4j.gui.views.filechooser.variables.base;

import com.install4j.config.variables.Variable;
import com.install4j.gui.views.filechooser.tree.NodeAdapter;

/**
 * Converts between variables and the tree nodes of a variables panel.
 */
public abstract class VariableNodeFactoryBase<V extends Variable> extends NodeAdapter<V> {

    private final VariablesPanelBase<V> panel;

    protected VariableNodeFactoryBase(VariablesPanelBase<V> panel) {
        this.panel = panel;
    }

    public VariablesPanelBase<V> getPanel() {
        return panel;
    }

    @Override
    protected abstract VariableItemBase createNodeFor(Object userObject);
}
