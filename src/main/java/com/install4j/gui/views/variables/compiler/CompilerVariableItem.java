/*
 * Tree node that wraps one Variable, binding the shared variable item base to the plain Variable
 * type.
 */
package com.install4j.gui.views.variables.compiler;

import com.install4j.config.variables.Variable;
import com.install4j.gui.views.filechooser.variables.base.VariableItemBase;

public class CompilerVariableItem extends VariableItemBase<Variable> {
    public CompilerVariableItem(Variable settings) {
        super(settings);
    }
}
