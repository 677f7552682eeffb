/*
 * Tree node that wraps a VariableInfo. Its label is the variable's name, its description comes
 * from the variable, and the variable itself is the value returned on selection.
 */
package com.install4j.gui.views.variables;

import com.ejt.framework.gui.selection.ValueNode;
import com.install4j.config.variables.VariableInfo;

public class VariableTreeNode extends ValueNode {
  private VariableInfo variable;

  public VariableTreeNode(VariableInfo aVariable) {
    variable = aVariable;
  }

  public VariableInfo getVariable() {
    return variable;
  }

  @Override
  public String getDescription() {
    return variable.getDescription();
  }

  @Override
  public String toString() {
    return variable.getName();
  }

  @Override
  public Object getValue() {
    return getVariable();
  }
}
