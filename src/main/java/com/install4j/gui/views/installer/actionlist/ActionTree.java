/*
 * Tree view used by ActionListPane. Its add menu offers actions, action groups and a search. New
 * action configs come from an ActionValidator2 subclass that marks them as executable multiple
 * times, and that runs an initializer from the bean descriptor when one is present, passing the
 * list's context keys. The action classes allowed for ACTION come from the same context. The pane
 * and the tree refer to each other through getEditor and getSelectedRow.
 */
package com.install4j.gui.views.installer.actionlist;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionListInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.config.CommonSettings;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.settings.LargeIconsConfig;
import com.install4j.gui.views.installer.actions2.ActionValidator2;
import com.install4j.gui.views.installer.application.LinkTree;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.RowHolder;
import com.jidesoft.grid.ExpandableRow;

import javax.swing.JPopupMenu;

/**
 * Tree holding the actions and action groups of one action list. Only ACTION and GROUP entries are
 * accepted, and isMoveSupported reports false.
 */
public class ActionTree extends LinkTree {
   public ActionTree(ActionListPane pane) {
      super(pane);
      // Runs after super(pane), so the editor link is in place while the table is set up.
      this.initTable();
   }

   public ActionListPane getSelectedRow() {
      // Uses super.getEditor because this class's getEditor calls back into this method.
      return (ActionListPane)super.getEditor();
   }

   @Override
   protected boolean isMoveSupported() {
      return false;
   }

   @Override
   protected void populateAddMenu(JPopupMenu menu) {
      menu.add(this.createAddMenuItem(BeanKind.ACTION));
      menu.add(this.createAddActionGroupItem());
      menu.add(this.createSearchMenuItem(BeanKind.ACTION));
   }

   @Override
   protected boolean supportsKind(BeanKind kind) {
      switch(kind) {
      case GROUP:
      case ACTION:
         return true;
      default:
         return false;
      }
   }

   @Override
   protected ExpandableRow getActionRow(boolean flag) {
      ExpandableRow row = this.findRowByType(BeanKind.ACTION);
      // When no ACTION row exists, new entries go under the model root.
      return row != null ? row : this.getTreeModel().getRoot();
   }

   @Override
   protected boolean canAddItem(BeanConfig beanConfig, ExpandableRow row) {
      return true;
   }

   @Override
   public ApplicationType getDefaultAction(ExpandableRow row) {
      // The row is ignored; the answer is the fallback type.
      return this.getFallbackAction();
   }

   @Override
   protected ApplicationType getFallbackAction() {
      // The type is read from the installer panel of the pane's installer view.
      return this.getSelectedRow().getInstallerView().getInstallerPanel().getErrorComponent();
   }

   @Override
   protected ActionValidator2 createRowBuilder() {
      return new ActionValidator2(this) {
         @Override
         protected boolean checkAction(ActionConfig actionConfig, RowHolder rowHolder) {
            // Every action is accepted, with no per-row check.
            return true;
         }

         @Override
         protected ActionConfig createNode(Bean bean) {
            ActionConfig actionConfig = super.createNode(bean);
            // New actions are set to run multiple times; the list's property sheet does not add
            // the multi-exec property, so this editor gives no way to change it.
            actionConfig.setMultiExec(true);
            // The initializer is optional; when present, it receives the new bean and the context
            // keys of this action list.
            ActionListInitializer initializer = com.ejt.framework.util.DescriptorUtil.getAttribute(actionConfig.getBeanInfo().getBeanDescriptor(), "actionListInitializer", null, ActionListInitializer.class);
            if (initializer != null) {
               initializer.initializeAction((Action)bean, ActionTree.this.getSelectedRow().getErrorComponent().getKeys());
            }

            return actionConfig;
         }

         @Override
         protected BeanConfig createConfigItem(Bean bean) {
            // Delegates so that both ways of creating an entry get the multi-exec setting and the
            // initializer.
            return this.createNode(bean);
         }
      };
   }

   @Override
   protected LargeIconsConfig getIconSettings() {
      return CommonSettings.getInstance().getActionList();
   }

   @Override
   protected boolean hasExtraPanel() {
      return true;
   }

   @Override
   protected Class[] getRequiredTypes(BeanKind kind) {
      switch(kind) {
      case ACTION:
         // Offered action classes are limited to those the context allows; other kinds use the
         // base rule.
         return this.getSelectedRow().getErrorComponent().getActionClasses();
      default:
         return super.getRequiredTypes(kind);
      }
   }

   @Override
   public BeanEditorPanel getEditor() {
      return this.getSelectedRow();
   }
}
