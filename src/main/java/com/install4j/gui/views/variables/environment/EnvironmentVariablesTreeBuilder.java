/*
 * Fills the environment picker with one node per variable name in the process environment. Each
 * node holds an empty value, because the dialog's describeValue reads the current value from
 * System.getenv when it displays it.
 */
package com.install4j.gui.views.variables.environment;

import com.ejt.framework.gui.tree.RootNode;
import com.install4j.config.variables.BaseVariableTemplate;
import com.install4j.gui.views.variables.VariableTreeModel;
import com.install4j.gui.views.variables.VariableTreeNode;

import java.util.Map;

public class EnvironmentVariablesTreeBuilder extends VariableTreeModel {
    public EnvironmentVariablesTreeBuilder(EnvironmentVariablesDialog variablePickerDialog) {
        super(variablePickerDialog);
    }

    protected void populate() {
        Map<String, String> environmentVariables = System.getenv();
        RootNode root = (RootNode) this.root;
        // Nodes are inserted in the map's iteration order, which System.getenv does not specify.
        for (String s : environmentVariables.keySet()) {
            insertNode(new VariableTreeNode(new BaseVariableTemplate(s, "")), root);
        }
    }
}
