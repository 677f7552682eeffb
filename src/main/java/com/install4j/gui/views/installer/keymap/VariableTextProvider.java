/*
 * Turns a chosen variable of a given kind into the text that InsertVariableAction inserts.
 */
package com.install4j.gui.views.installer.keymap;

import com.install4j.config.variables.VariableInfo;
import com.install4j.config.variables.VariableKind;

public interface VariableTextProvider {
  String getVariableText(VariableKind type, VariableInfo variable);
}
