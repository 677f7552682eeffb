/*
 * Property model for a form component group. It reuses the base group properties and, once they
 * are collected, appends the external parametrization entries for the group. The owner passed to
 * the constructor is the group's FormComponentPanel, and the model itself serves as the BeanPanel
 * that supplies enum editor contexts.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.FormComponentGroupConfig;
import com.install4j.gui.views.installer.editors.GroupPropertiesBase;

import java.util.List;

public class FormComponentTreeModel extends GroupPropertiesBase {
  public FormComponentTreeModel(FormComponentPanel panel) {
    super(panel);
  }

  protected FormComponentGroupConfig castToBeanConfig(BeanConfig beanConfig) {
    return (FormComponentGroupConfig) beanConfig;
  }

  /**
   * The base properties are collected first, so the switch that addProperties may append comes
   * after them in the list.
   */
  @Override
  protected void onPropertiesCollected(List properties) {
    super.onPropertiesCollected(properties);
    FormComponentGroupConfig config = (FormComponentGroupConfig) getBean();
    // updateSerializedElement() returns the ExternalParametrization that the appended entries read
    // and write.
    ExternalParametrizationProperties.addProperties(properties, config.updateSerializedElement(), getPanel(), this);
  }

  /**
   * Assumes the owner given to the constructor is a FormComponentPanel.
   */
  private FormComponentPanel getPanel() {
    return (FormComponentPanel) getOwner();
  }

  @Override
  protected FormComponentGroupConfig createEditedBean(BeanConfig beanConfig) {
    return castToBeanConfig(beanConfig);
  }
}
