/*
 * Picker dialog for compiler variables. The tree comes from CompilerVariablesTreeBuilder, and each
 * key's displayed value is resolved against the active configuration. The Edit button opens a
 * CompilerVariablesWindow that is created once and reused. When that window closes without being
 * canceled, the panel is refreshed so that added or changed variables appear.
 */
package com.install4j.gui.views.variables.compiler;

import com.ejt.framework.gui.tree.BasicTreeModel;
import com.exe4j.variables.ReplacementException;
import com.install4j.config.variables.VariableKind;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.variables.VariableSelectionDialog;

import java.awt.Window;

public class CompilerVariablesDialog extends VariableSelectionDialog {
    private CompilerVariablesWindow window;

    public CompilerVariablesDialog(Window owner, ProjectFrame gui) {
        super(owner, gui);
    }

    protected VariableKind getVariableKind() {
        return VariableKind.COMPILER;
    }

    protected String describeValue(String key) {
        try {
            // If resolving a variable throws ReplacementException, its value is shown as empty
            // instead of the dialog failing.
            return getGuiContext().currentConfig().getActiveConfig().resolveVariable("", key);
        } catch (ReplacementException e) {
            return "";
        }
    }

    protected BasicTreeModel createTreeBuilder() {
        return new CompilerVariablesTreeBuilder(this);
    }

    protected boolean usesValueLabel() {
        return true;
    }

    @Override
    protected boolean hasEditButton() {
        return true;
    }

    @Override
    protected void onEditClicked() {
        // Created on the first edit; until then window stays null, and refreshUi skips it.
        if (window == null) {
            window = new CompilerVariablesWindow(getGuiContext(), this);
        }
        window.setVisible(true);
        if (!window.isCanceled()) {
            refreshPanel();
        }
    }

    public void refreshUi() {
        super.refreshUi();
        if (window != null) {
            window.refresh();
        }
    }
}
