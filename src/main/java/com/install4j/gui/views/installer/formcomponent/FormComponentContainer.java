/*
 * Contract for editors that may host form components. It exposes the editor, the bean config, the
 * components panel and the component style. The default methods connect these: initBean hands a
 * new container config to the components panel, and navigateTo opens the components dialog at a
 * tree path. addFormComponentCustomizer places the panel in the editor. Every default except
 * initBean first checks, through isFormComponentContainer, whether the edited bean is a
 * FormPanelContainer.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.api.screens.FormPanelContainer;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.FormComponentContainerConfig;
import com.install4j.gui.views.binding.TreeItem;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;

import java.util.List;

import javax.swing.JComponent;

public interface FormComponentContainer {
  FormComponentsPanel getComponentsPanel();
  BeanConfig<?> getBeanConfig();
  void addComponentsTo(JComponent parent);
  BeanEditorPanel getEditor();
  ComponentStyle getComponentStyle();
  ApplicationType getContainerBean();

  /**
   * Does nothing when the editor has no components panel; otherwise config must be a
   * FormComponentContainerConfig, or the cast fails.
   */
  default void initBean(BeanConfig config) {
    FormComponentsPanel componentsPanel = getComponentsPanel();
    if (componentsPanel != null) {
      FormComponentContainerConfig containerConfig = (FormComponentContainerConfig)config;
      // Calls setContainer only for a different container object, because setContainer resets
      // every cached components dialog and rebuilds the label.
      if (containerConfig != componentsPanel.getContainer()) {
        componentsPanel.setContainer(containerConfig, getEditor().getContentPanel().getEnclosingNonEmptyGroup());
      }
    }
  }

  /**
   * Always returns true. The dialog is opened only for a non-empty path on a bean that hosts form
   * components; an empty path or another bean type is accepted without any action.
   */
  default boolean navigateTo(List<TreeItem> path) {
    if (path.size() > 0 && isFormComponentContainer()) {
      getComponentsPanel().applyComponents(path);
    }
    return true;
  }

  default boolean isFormComponentContainer() {
    // May create the bean instance if the config does not hold one yet.
    return getBeanConfig().getOrInstantiateBean() instanceof FormPanelContainer;
  }

  default void addFormComponentCustomizer() {
    if (isFormComponentContainer()) {
      addComponentsTo(getComponentsPanel());
    }
  }
}
