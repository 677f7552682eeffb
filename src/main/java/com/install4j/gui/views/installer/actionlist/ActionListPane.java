/*
 * Holds the actions and groups of one action list and shows them in an ActionTree, with a single
 * ActionListPropertyFilter card as the editor. Root names, script parameters and the error
 * component all come from the parent ActionListEditor's ActionListContext. getItems turns the
 * action list into tree nodes, and setItems turns nodes back into configs, descending into groups.
 * A modified flag is set by modified() and cleared by createConfigContainer(); the parent editor
 * reads it to decide about notifying the controller and about confirming a discard.
 */
package com.install4j.gui.views.installer.actionlist;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.installer.application.TreeRowUtil;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.editors.BeanTreeView;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.GroupProperties;
import com.install4j.gui.views.installer.editors.GroupPropertiesBase;
import com.install4j.gui.views.installer.editors.RowUtils;
import com.install4j.gui.views.installer.editors2.ActionListContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ActionListPane extends BeanEditorPanel {
   private static final String ACTION_KEY = "action";
   private List<BeanConfig> actions;
   private boolean modified;
   private ActionListEditor parentEditor;
   private ActionListPropertyFilter actionsEditor;

   public ActionListPane(InstallerStepView stepView, ActionListEditor parentEditor) {
      super(stepView);
      this.parentEditor = parentEditor;
   }

   public ActionListContext getErrorComponent() {
      // Stays null until the parent's setEditorContext has run.
      return this.parentEditor.getEditorContext();
   }

   @Override
   public String getStepName() {
      return "install4j.steps.installer.screensAndActions";
   }

   @Override
   public String getTitle() {
      return null;
   }

   @Override
   public String getDescription() {
      return null;
   }

   @Override
   public void unregisterListener() {
   }

   @Override
   protected BeanTreeView createContentPanel() {
      return new ActionTree(this);
   }

   @Override
   protected String getNoSelectionText() {
      return "Please select an action";
   }

   @Override
   protected boolean isAutoRefresh() {
      return false;
   }

   @Override
   public String getSelectedId() {
      // Depends on ActionListEditor.loadValue having stored the selected screen.
      return this.parentEditor.getScreenConfig().getId();
   }

   @Override
   public boolean isInputValid() {
      // Validation runs over the stored action list, which setItems replaces after tree edits.
      return this.validateAll(this.actions);
   }

   @Override
   public List<ConfigTreeNode> getItems() {
      ArrayList nodes = new ArrayList();
      Iterator iterator = this.actions.iterator();

      while(iterator.hasNext()) {
         BeanConfig beanConfig = (BeanConfig)iterator.next();
         // A node is built together with its children, so a group brings its nested actions into
         // the tree.
         ConfigTreeNode node = TreeRowUtil.addElementWithChildren(null, beanConfig);
         nodes.add(node);
      }

      return nodes;
   }

   @Override
   public void setItems(List<ConfigTreeNode> rows) {
      // The result is a new list, but the group configs in it have their child lists rewritten in
      // place.
      this.actions = this.convertModels(rows);
   }

   // turns tree nodes back into action and group configurations, recursing into groups
   private List<BeanConfig> convertModels(List<ConfigTreeNode> rows) {
      ArrayList configs = new ArrayList();
      Iterator iterator = rows.iterator();

      while(iterator.hasNext()) {
         ConfigTreeNode node = (ConfigTreeNode)iterator.next();
         BeanConfig beanConfig = node.getEntry();
         // An ActionConfig is kept as it is, and a GroupConfig is rebuilt from its child nodes.
         // Any other entry throws IllegalStateException carrying the entry's text.
         if (beanConfig instanceof ActionConfig) {
            configs.add((ActionConfig)beanConfig);
         } else {
            if (!(beanConfig instanceof GroupConfig)) {
               throw new IllegalStateException(beanConfig.toString());
            }

            GroupConfig groupConfig = (GroupConfig)beanConfig;
            // Example: a group node with two action nodes beneath it gets setBeanConfigs with
            // those two actions, and deeper groups are handled by the same recursion.
            groupConfig.setBeanConfigs(this.convertModels(RowUtils.getChildConfigNodes(node)));
            configs.add(groupConfig);
         }
      }

      return configs;
   }

   @Override
   protected BeanPanel createEditor(BeanConfig beanConfig) {
      // The same property card is used for actions and groups: the "action" card is shown and
      // returned.
      this.getCardLayout().show(this.getCardHolder(), "action");
      return this.actionsEditor;
   }

   public GroupProperties createSplitPanel() {
      return (GroupProperties)super.getGroupPanel();
   }

   @Override
   protected void createCards() {
      super.createCards();
      // Registered under "action", the name that createEditor shows.
      this.actionsEditor = new ActionListPropertyFilter(this);
      this.getCardHolder().add(this.actionsEditor, "action");
   }

   @Override
   public void resetView() {
      super.resetView();
      // Expanding after the reset keeps the actions inside groups visible when the dialog opens.
      this.getContentPanel().getTreeTable().expandAll();
   }

   @Override
   public void modified() {
      this.modified = true;
   }

   // clears the modified flag
   public void createConfigContainer() {
      // ActionListEditor.loadValue calls this after setting the actions.
      this.modified = false;
   }

   public boolean isModified() {
      return this.modified;
   }

   public void setActions(List<BeanConfig> actions) {
      this.actions = actions;
      // Only null clears the tree rows directly; a non-null list is just stored here, and the
      // editor calls resetView next.
      if (actions == null) {
         BeanTreeView contentPanel = this.getContentPanel();
         contentPanel.setRows(Collections.emptyList());
         contentPanel.refreshCellRenderers();
      }

   }

   @Override
   protected List<String> getRootNames() {
      return this.getErrorComponent().getKeys();
   }

   @Override
   public List<ScriptParameter> getScriptParameters() {
      return this.getErrorComponent().getScriptParameters();
   }

   @Override
   public GroupPropertiesBase getGroupPanel() {
      return this.createSplitPanel();
   }
}
