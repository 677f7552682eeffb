/*
 * Design-time FormEnvironment used while a form is edited. Every component lookup first refreshes
 * the owning FormComponentPanel, then walks the BeanConfig rows of its content panel depth-first
 * through groups. Lookups therefore see the current editor state instead of a cached list. Change
 * listeners are held weakly and are notified through fireChangeEvent.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.api.beans.ReplacementMode;
import com.install4j.api.beans.VariableErrorHandlingDescriptor;
import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.context.NotSupportedInElevationException;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.runtime.installer.frontend.LayoutGroupImpl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormEnvironmentImpl implements FormEnvironment {
  private FormComponentPanel owner;
  /**
   * Listeners are stored as weak keys with null values, so a registered listener stays only while
   * something else references it.
   */
  private WeakHashMap<ChangeListener, Object> listeners = new WeakHashMap<>();

  public FormEnvironmentImpl(FormComponentPanel owner) {
    this.owner = owner;
  }

  /**
   * A null class means no type filter, so all form components are returned.
   */
  public FormComponent[] getFormComponents() {
    return getFormComponents(null);
  }

  @Override
  public List<?> getFormComponentTree() {
    // Built from the top-level configs; groups become layout groups in the returned tree.
    return LayoutGroupImpl.createChildren(getAllBeanConfigs());
  }

  @Override
  public String getId(FormComponent formComponent) {
    // Matches by object identity on the component instance; returns null if no config holds it.
    for (FormComponentConfig componentConfig : getComponentEntries()) {
      if (componentConfig.getFormComponent() == formComponent) {
        return componentConfig.getId();
      }
    }
    return null;
  }

  @Override
  public FormComponent getFormComponentById(String id) {
    for (FormComponentConfig componentConfig : getComponentEntries()) {
      // Accepts either the internal id or the displayed id, and the first match in depth-first
      // order wins.
      if (componentConfig.getId().equals(id) || componentConfig.getDisplayedId().equals(id)) {
        return componentConfig.getFormComponent();
      }
    }
    return null;
  }

  /**
   * The array's component type is clazz, or FormComponent when clazz is null, so the unchecked
   * cast to T[] agrees with the elements.
   */
  public <T> T[] getFormComponents(Class<T> clazz) {
    return findComponentEntries(clazz)
      .stream()
      .map(BeanConfig::getOrInstantiateBean)
      .toArray(size -> (T[]) Array.newInstance(clazz != null ? clazz : FormComponent.class, size));
  }

  /**
   * Returns the first match in depth-first order, or null when nothing matches.
   */
  public <T> T getFirstFormComponent(Class<T> clazz) throws NotSupportedInElevationException {
    return findComponentEntries(clazz)
      .stream()
      .findFirst()
      .map(BeanConfig::getOrInstantiateBean)
      .map(clazz::cast)
      .orElse(null);
  }

  @Override
  public LayoutGroup getLayoutGroupById(String id) {
    // Searches a tree that is rebuilt on each call.
    return LayoutGroupImpl.findLayoutGroupById(id, getFormComponentTree());
  }

  public ComponentTuple getComponentTuple(FormComponent formComponent) {
    return null;
  }

  public boolean isDesignTime() {
    return true;
  }

  public void addDesignTimeChangeListener(ChangeListener changeListener) {
    listeners.put(changeListener, null);
  }

  public void removeDesignTimeChangeListener(ChangeListener changeListener) {
    listeners.remove(changeListener);
  }

  @Override
  public String getDesignTimeName(FormComponent formComponent) {
    for (FormComponentConfig componentConfig : getComponentEntries()) {
      if (componentConfig.getFormComponent() == formComponent) {
        return componentConfig.toString();
      }
    }
    return null;
  }

  @Override
  public String getDesignTimeName(LayoutGroup layoutGroup) {
    // Assumes the layout group is a LayoutGroupImpl.
    return ((LayoutGroupImpl)layoutGroup).getGroupProvider().toString();
  }

  @Override
  public Screen getScreen() {
    // Returns null when the editor's visual container bean is not a Screen.
    VisualContainerBean visualContainerBean = owner.getParentEditor().getContainerConfig().getVisualContainerBean();
    return visualContainerBean instanceof Screen ? (Screen) visualContainerBean : null;
  }

  public void resetFormComponents() {
  }

  public void reinitializeFormComponents() {
  }

  public boolean saveFormComponents() {
    return true;
  }

  public void makeParentGroupVisible(FormComponent formComponent) {
  }

  public void bindTextWithVariables(String s, JComponent jComponent) {
  }

  public void setFormVariable(String s, Object o) {
  }

  public Object getFormVariable(String s) {
    return null;
  }

  public Set<String> getFormVariableNames() {
    return Collections.emptySet();
  }

  public String replaceFormVariables(String s, ReplacementMode replacementMode, VariableErrorHandlingDescriptor variableErrorHandlingDescriptor) {
    return s;
  }

  public boolean isInitialized() {
    return true;
  }

  public boolean handleConsole(Console console) {
    return false;
  }

  public void fireChangeEvent() {
    // The event source is this environment, and each weakly held listener that is still alive is
    // called.
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener changeListener : listeners.keySet()) {
      changeListener.stateChanged(event);
    }
  }

  private List<FormComponentConfig> getComponentEntries() {
    return findComponentEntries(null);
  }

  private List<FormComponentConfig> findComponentEntries(Class<?> formComponentClass) {
    List<FormComponentConfig> result = new ArrayList<>();
    collectComponents(getAllBeanConfigs(), result, formComponentClass);
    return result;
  }

  /**
   * The editor is refreshed first so the rows read next reflect its latest state; only BeanConfig
   * rows are kept.
   */
  private List<BeanConfig> getAllBeanConfigs() {
    owner.refreshEditor();
    return owner.filterItems(owner.getContentPanel().getRows(), BeanConfig.class);
  }

  /**
   * A type filter matches by exact class equality, so subclasses of the requested class are not
   * returned; groups are descended into recursively.
   */
  private void collectComponents(List<BeanConfig> children, List<FormComponentConfig> result, Class<?> formComponentClass) {
    for (BeanConfig child : children) {
      if (child instanceof FormComponentConfig && (formComponentClass == null || ((FormComponent) ((FormComponentConfig)child).getOrInstantiateBean()).getClass() == formComponentClass)) {
        result.add((FormComponentConfig) child);
      } else if (child instanceof GroupConfig) {
        collectComponents(((GroupConfig)child).getBeanConfigs(), result, formComponentClass);
      }
    }
  }
}
