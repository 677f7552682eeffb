/*
 * Property for action-list values that displays them through ActionListConverter.
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.properties.ConverterProperty;
import com.install4j.api.beans.ActionList;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.installer.editors.BeanPanel;

public class ActionListProperty extends ConverterProperty {
  public <T extends BeanConfig> ActionListProperty(BeanPanel installer) {
    this.setConverter(new ActionListConverter(installer));
  }

  @Override
  protected void setValue(Object o) {
    // A null value is stored as a new, empty ActionList instead of null.
    super.setValue(o == null ? new ActionList() : o);
  }
}
