/*
 * Wraps one variable as a tree node: the constructor stores the variable as the node's user
 * object, and getVariable and getLabel read it back, the label being its name.
 */
package com.install4j.gui.views.filechooser.variables.base;

import com.install4j.config.variables.Variable;
import com.install4j.gui.views.filechooser.tree.ViewNode;

/**
 * Tree node of one variable, labelled with the variable name.
 */
public class VariableItemBase<V extends Variable> extends ViewNode {

    public VariableItemBase(V variable) {
        super(variable);
    }

    @SuppressWarnings("unchecked")
    public V getVariable() {
        // The unchecked cast holds as long as the user object is still the variable passed to the
        // constructor.
        return (V)getUserObject();
    }

    @Override
    public String getLabel() {
        return getVariable().getName();
    }
}
