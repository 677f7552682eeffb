/*
 * Shows the installer runtime variables in a selection tree and gives each one a design-time
 * value. The tree model adds the system variables unless it is in default mode. It then adds the
 * variables declared in the application config handed to the dialog. Last, it adds every name a
 * BindingCollector finds that is not declared there, as a node with an empty value. describeValue
 * looks names up in the same declared set, so what both show depends on setApplicationConfig
 * having been called before the tree is populated.
 */
package com.install4j.gui.views.editors.variables.installer;

import com.ejt.framework.gui.tree.BasicTreeModel;
import com.install4j.config.VariableResolver;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.variables.BaseVariableTemplate;
import com.install4j.config.variables.Variable;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.binding.BindingCollector;
import com.install4j.gui.views.common.variables.installer.InstallerVariableSelectionDialog;
import com.install4j.gui.views.variables.VariableTreeModel;
import com.install4j.gui.views.variables.VariableTreeNode;

import java.awt.Window;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * Lists the installer runtime variables: the predefined system variables, the variables that the
 * installer application declares and the variables that its screens, actions and form components
 * bind.
 */
public class InstallerRuntimeVariablesDialog extends InstallerVariableSelectionDialog {

    public InstallerRuntimeVariablesDialog(Window owner, ProjectFrame gui) {
        super(owner, gui);
    }

    @Override
    protected VariableKind getVariableKind() {
        return VariableKind.INSTALLER_RUNTIME;
    }

    /**
     * Only declared variables have a value at design time; all others show as empty.
     */
    @Override
    protected String describeValue(String name) {
        // This is null until setApplicationConfig has been called, and then every name falls
        // through to the empty string.
        ApplicationConfig applicationConfig = getApplicationConfig();
        if (applicationConfig != null) {
            Variable variable = applicationConfig.getExtraFiles().findByName(name);
            // A declared variable whose value is null also shows as empty, so the label never
            // receives null.
            if (variable != null && variable.getValue() != null) {
                return variable.getValue();
            }
        }
        return "";
    }

    @Override
    protected BasicTreeModel createTreeBuilder() {
        return new TreeBuilder(this);
    }

    @Override
    protected boolean usesValueLabel() {
        // The value label is on because describeValue can return real values for declared
        // variables.
        return true;
    }

    @Override
    protected boolean hasEditButton() {
        return false;
    }

    private static class TreeBuilder extends VariableTreeModel {
        private TreeBuilder(InstallerRuntimeVariablesDialog dialog) {
            super(dialog);
        }

        @Override
        protected void populate() {
            // The predefined installer variables are added only when isDefaultMode returns false.
            if (!isDefaultMode()) {
                addSystemVariables(VariableResolver.INSTALLER_VARIABLES);
            }
            ApplicationConfig applicationConfig = ((InstallerRuntimeVariablesDialog)getDialog()).getApplicationConfig();
            // Without an application there is nothing declared or bound, so the tree keeps at most
            // the system variables.
            if (applicationConfig == null) {
                return;
            }
            List<Variable> declared = applicationConfig.getExtraFiles().getVariables();
            addItems(declared);

            // Bound variables that are not declared are listed by name only.
            BindingCollector collector = new BindingCollector(applicationConfig, applicationConfig.getExtraFiles(), true);
            // The collector is run over the application and its declared set before its names are
            // read below.
            collector.collect();
            for (String name : collector.getNames()) {
                // Names that are already declared are skipped so they do not appear twice. For
                // example, if "installDir" is declared and "installDir" and "userName" are bound,
                // only "userName" gets a name-only node.
                if (applicationConfig.getExtraFiles().findByName(name) == null) {
                    // The bare template has an empty value and is hung directly under the root.
                    addNode(new VariableTreeNode(new BaseVariableTemplate(name, "")), (MutableTreeNode)root);
                }
            }
        }
    }
}
