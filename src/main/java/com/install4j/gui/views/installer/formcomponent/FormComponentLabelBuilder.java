/*
 * Builds the styled label text for a form component entry in a component tree. The user-given name
 * is shown first, followed by the component type's display name in brackets.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.installer.editors.GroupRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

public class FormComponentLabelBuilder extends GroupRenderer {
  public FormComponentLabelBuilder(boolean large, ShowIdsOption showIds) {
    super(large, showIds);
  }

  @Override
  protected void addDescription(StyledLabelBuilder builder, BeanConfig beanConfig) {
    // The name is trimmed first, so a name made only of spaces counts as empty.
    String name = beanConfig.getName(false).trim();
    // For example, name "Email" and type "Text field" give "Email [Text field]"; an empty name
    // gives just "Text field".
    if (name.length() > 0) {
      builder.add(name);
      builder.add(" [");
    }
    builder.add((beanConfig.getBeanInfo().getBeanDescriptor().getDisplayName()));
    if (name.length() > 0) {
      builder.add("]");
    }
  }
}
