/*
 * Edits the action list stored in a property value inside a dialog. loadValue looks up the
 * ActionListConfig in the selected item's bean extras by the list's id, hands its bean configs to
 * an ActionListPane and keeps copies of them. saveValue writes the pane's items back: it creates
 * the config when none existed, or removes it and clears the value when no actions remain. cancel
 * puts the copies back. The checkbox state is stored as ActionList.breakOnError on save. loadValue
 * must run before saveValue or cancel, because those rely on the fields it sets.
 */
package com.install4j.gui.views.installer.actionlist;

import com.ejt.framework.gui.HelpIcon;
import com.install4j.api.beans.ActionList;
import com.install4j.config.beans.ActionListConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.binding.TreeItem;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors2.ActionListContext;
import com.install4j.gui.views.installer.editors2.ListEditorBase;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ActionListEditor extends ListEditorBase {
    private ActionListPane actionsPanel;
    private ActionListConfig actionListConfig;
    private ScreenConfig screenConfig;
    private ActionListContext editorContext;
    /**
     * Copies made with copyAsNew when the value was loaded; null when the value had no config, in
     * which case cancel has nothing to restore.
     */
    private List<BeanConfig> originalActions;
    private JCheckBox breakOnErrorBox;

    public ActionListEditor(BeanEditorPanel editorPanel) {
        super(editorPanel.getParentWindow(), editorPanel);
    }

    public ActionListContext getEditorContext() {
        return this.editorContext;
    }

    @Override
    protected String getListKey() {
        return "actionList";
    }

    @Override
    protected String getEditorTitle() {
        return "Edit Actions";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // The pane receives this editor and later reads getEditorContext and getScreenConfig back
        // from it.
        this.actionsPanel = new ActionListPane(this.getParentScreen(), this);
        this.breakOnErrorBox = new JCheckBox("Break if an error occurs");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Toggling the box marks the pane modified, so saveValue notifies the controller and
        // cancel asks before discarding.
        this.breakOnErrorBox.addActionListener(e -> this.actionsPanel.modified());
    }

    @Override
    protected JComponent buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]"));
        panel.add(new JLabel("Actions:"), "gapleft 8, aligny bottom, split");
        panel.add(this.breakOnErrorBox, "gapleft push");
        panel.add((new HelpIcon("If selected, the execution will be terminated when an action fails.<br>Otherwise, all actions will be executed, regardless of errors." +
                "<br><br>Use action groups to change the configured behavior for a particular set of actions.", new JComponent[]{this.breakOnErrorBox})), "gapright 8");
        panel.add(this.actionsPanel, "newline 0, grow, push");
        return panel;
    }

    @Override
    protected int getPreferredWidth() {
        return 1000;
    }

    @Override
    protected int getPreferredHeight() {
        return 800;
    }

    public ScreenConfig getScreenConfig() {
        return this.screenConfig;
    }

    @Override
    public void setEditorContext(Property property) {
        super.setEditorContext(property);
        // The pane takes its root keys, script parameters and allowed action classes from this
        // context.
        this.editorContext = (ActionListContext) property.getEditorContext();
    }

    @Override
    public void loadValue(Object value) {
        super.loadValue(value);
        List actions = new ArrayList<>();
        // Reset so that a config from an earlier load is not reused or restored.
        this.actionListConfig = null;
        this.originalActions = null;
        ActionList actionList = (ActionList) value;
        if (actionList != null) {
            // The lookup may return null; then the tree starts with the empty list and
            // originalActions stays null.
            this.actionListConfig = this.getController().getSelectedItem().getBeanExtras().getActionList(actionList.getId());
            if (this.actionListConfig != null) {
                actions = this.actionListConfig.getBeanConfigs();
                this.originalActions = this.copyActionIds(actions);
            }

            this.breakOnErrorBox.setSelected(actionList.isBreakOnError());
        } else {
            // With no value, the checkbox shows the default of a freshly created ActionList.
            this.breakOnErrorBox.setSelected((new ActionList()).isBreakOnError());
        }

        this.actionsPanel.setActions(actions);
        this.actionsPanel.resetView();
        // Runs after setActions and resetView, so filling the tree does not count as a user
        // change.
        this.actionsPanel.createConfigContainer();
        // The pane's getSelectedId reads this screen, so it must be set before the pane is asked
        // for it.
        this.screenConfig = this.getParentScreen().getInstallerPanel().getSelectedScreen();
    }

    public void selectActions(List<TreeItem> items) {
        this.actionsPanel.getContentPanel().onSelection(items);
    }

    public InstallerStepView getParentScreen() {
        return this.getMainFrame().getContentView().getView(InstallerStepView.class);
    }

    @Override
    protected void saveValue() {
        this.actionsPanel.refreshEditor();
        if (this.actionsPanel.isInputValid()) {
            // Only BeanConfig entries are kept from the pane's current tree nodes.
            List actions = this.actionsPanel.filterItems(this.actionsPanel.getItems(), BeanConfig.class);
            if (actions.size() > 0) {
                ActionList actionList = (ActionList) this.getEditedValue();
                // First save of a new list: a config is created in the bean extras, and a new
                // ActionList carrying its id becomes the edited value through super.loadValue.
                if (this.actionListConfig == null) {
                    this.actionListConfig = this.getController().getSelectedItem().getBeanExtras().createActionList();
                    actionList = new ActionList();
                    actionList.setId(this.actionListConfig.getId());
                    super.loadValue(actionList);
                }

                this.actionListConfig.setBeanConfigs(actions);
                actionList.setBreakOnError(this.breakOnErrorBox.isSelected());
            } else {
                if (this.actionListConfig != null) {
                    this.getController().getSelectedItem().getBeanExtras().removeActionList(this.actionListConfig);
                }

                super.loadValue(null);
            }

            // The controller is told only when the pane recorded a change, including a checkbox
            // toggle.
            if (this.actionsPanel.isModified()) {
                this.getController().modified();
            }

            // Invalid input skips this and every other step of the save.
            super.saveValue();
        }
    }

    @Override
    protected void cancel() {
        // Proceeds when nothing changed or the user agrees to discard; otherwise the dialog stays
        // as it is.
        if (!this.actionsPanel.isModified() || com.install4j.Install4JGui.confirmDiscardChanges()) {
            // put back the actions as they were when the dialog was opened
            if (this.originalActions != null) {
                this.actionListConfig.setBeanConfigs(this.originalActions);
            }

            super.cancel();
        }
    }

    /**
     * Builds the snapshot used by cancel, one copyAsNew result per config and in the same order.
     */
    private List<BeanConfig> copyActionIds(List<BeanConfig> actions) {
        ArrayList copies = new ArrayList();
        Iterator iterator = actions.iterator();

        while (iterator.hasNext()) {
            BeanConfig beanConfig = (BeanConfig) iterator.next();
            copies.add(beanConfig.copyAsNew());
        }

        return copies;
    }
}
