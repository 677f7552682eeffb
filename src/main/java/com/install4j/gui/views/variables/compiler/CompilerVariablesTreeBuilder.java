/*
 * Builds the picker tree for compiler variables. The predefined system compiler variables come
 * first and are left out in default mode; the user-defined compiler variables of the configuration
 * follow.
 */
package com.install4j.gui.views.variables.compiler;

import com.install4j.config.VariableResolver;
import com.install4j.gui.views.variables.VariableTreeModel;

public class CompilerVariablesTreeBuilder extends VariableTreeModel {

    public CompilerVariablesTreeBuilder(CompilerVariablesDialog pickerDialog) {
        super(pickerDialog);
    }

    protected void populate() {
        if (!isDefaultMode()) {
            addSystemVariables(VariableResolver.COMPILER_VARIABLES);
        }
        addItems(getConfig().getGeneralSettings().getCompilerVariables().getVariables());
    }
}
