/*
 * Creates the selection dialog for a variable kind under a given window.
 */
package com.install4j.gui.views.variables;

import com.install4j.config.variables.VariableKind;

import java.awt.Window;

public interface VariableDialogFactory {
	VariableSelectionDialog createDialog(Window window, VariableKind kind);
}
