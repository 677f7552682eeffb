/*
 * Base for helpers that locate, create and link installer beans in the tree view behind a screen
 * sequence. findItem builds a config item for a bean through the subclass, then asks the subclass
 * whether to accept it while the view runs with that bean's class set. Other helpers load screen
 * and action classes through the project's compile class loader, add bean rows under the screen
 * root or a group node, and link a config into a sequence with a LinkConfig.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.LinkConfig;

import java.awt.Window;
import java.beans.IntrospectionException;
import java.beans.Introspector;

public abstract class ScreenSequenceHandler<T extends BeanConfig> {
  private BeanTreeView installerModel;

  protected ScreenSequenceHandler(BeanTreeView installerModel) {
    this.installerModel = installerModel;
  }

  protected abstract boolean acceptsItem(T item, RowHolder holder);

  protected abstract T createConfigItem(Bean bean);

  public T findItem(final Bean bean, final RowHolder holder) {
    final T configItem = createConfigItem(bean);

    // acceptsItem runs inside callWithBeanClass for the bean's class, and the new item is returned
    // only if it is accepted, otherwise null.
    return installerModel.callWithBeanClass(() -> acceptsItem(configItem, holder) ? configItem : null,
        bean.getClass());
  }

  protected ProjectTemplateConfig getConfig() {
    return installerModel.getProjectContext().currentConfig();
  }

  protected boolean supportsClass(Class<? extends Bean> beanClass) {
    return installerModel.isCreating(beanClass);
  }

  protected BeanTreeView getModel() {
    return installerModel;
  }

  protected String getItemDisplayName(BeanConfig config) {
    return config.getBeanInfo().getBeanDescriptor().getDisplayName();
  }

  protected String getBeanDisplayName(Class<? extends Bean> beanClass) throws IntrospectionException {
    return Introspector.getBeanInfo(beanClass).getBeanDescriptor().getDisplayName();
  }

  protected Window getParentWindow() {
    return installerModel.getOwnerWindow();
  }

  protected InstallerGuiConfig getProject() {
    return installerModel.getProjectConfig();
  }

  protected ApplicationType getScreenSequence() {
    return getModel().getSelectedAction();
  }

  protected void addAction(Class<? extends Action> actionClass, ConfigTreeNode groupNode) {
    getModel().addBeanRow(actionClass, groupNode);
  }

  protected ConfigTreeNode getScreenItem(Class<? extends Screen> screenClass) {
    BeanTreeView model = getModel();
    // Adds a row for the screen class under the root of the SCREEN rows and returns the node that
    // addBeanRow produces.
    return model.addBeanRow(screenClass, model.getRootRow(BeanKind.SCREEN));
  }

  protected void addToSequence(BeanConfig config, ConfigTreeNode parent) {
    // The config itself is not moved; a new LinkConfig that refers to it is added under parent.
    getModel().addItem(new LinkConfig(getProject().getContext(), config, ""), true, parent);
  }

  /**
   * Returns null after printing the stack trace when the class cannot be found; a class that is
   * not an Action makes asSubclass throw ClassCastException instead.
   */
  protected Class<? extends Action> loadAction(String s) {
    try {
      return loadClass(s).asSubclass(Action.class);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Appends the note after a blank line and quotes the item name, as in "Note: The "Welcome"
   * screen is currently not in the screen sequence".
   */
  protected void appendNote(StringBuilder message, String itemName) {
    message.append("\n\nNote: The \"");
    message.append(itemName);
    message.append("\" screen is currently not in the screen sequence,\n" +
                   "it will be added automatically.");
  }

  protected Class<? extends Screen> loadScreen(String s) {
    try {
      return loadClass(s).asSubclass(Screen.class);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  protected ConfigTreeNode getItemFor(Class<? extends Bean> beanClass) {
    return getModel().findBeanRow(beanClass);
  }

  // Resolves the class through the project's custom code class loader
  private Class<?> loadClass(String s) throws ClassNotFoundException {
    // Passing true runs the loaded class's static initializers.
    return Class.forName(s, true, installerModel.getProjectConfig().getCustomCodeConfig().getCompileClassLoader());
  }
}
