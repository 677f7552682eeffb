/*
 * Shows a filterable tree of configuration items for picking one by ID. showForId stores the ID of
 * the screen being edited and then opens the chooser. Before the tree is shown, canShowTree passes
 * that ID to the IdTreeModel and preselects the project's current configuration. The model comes
 * from createModel through expandAll, which always builds a new IdTreeModel, and the cast in
 * canShowTree depends on that.
 */
package com.install4j.gui.views.installer.idselection;

import com.install4j.config.ConfigItem;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.tree.ConfigTreeModel;
import com.install4j.gui.views.tree.FilterableTreePanel;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class IdSelectionDialog extends FilterableTreePanel {

    private static final String DIALOG_ID = "install4j.steps.installer.dialogs.idSelection";

    private ProjectFrame project;
    private String selectedId;

    public IdSelectionDialog(Window parent, ProjectFrame project) {
        super(parent);
        setProject(project);
    }

    private void setProject(ProjectFrame project) {
        // The project is stored before init runs, so anything init triggers can already use it.
        this.project = project;
        init();
    }

    public ConfigItem showForId(String selectedId) {
        this.selectedId = selectedId;
        // Returns whatever chooseObject yields for the item picked in the tree.
        return chooseObject();
    }

    @Override
    protected String getDialogId() {
        return DIALOG_ID;
    }

    protected IdTreeModel expandAll() {
        return new IdTreeModel();
    }

    @Override
    protected boolean isSelectable(ConfigItem object) {
        // Any non-null item may be chosen, whatever its kind.
        return object != null;
    }

    @Override
    protected boolean canShowTree() {
        ((IdTreeModel)getModel()).setScreenId(selectedId);
        setSelectedConfig(project.currentConfig());
        return true;
    }

    @Override
    public boolean isShowIds() {
        return true;
    }

    @Override
    protected String getDialogTitle() {
        return "Select ID of Configuration Component";
    }

    @Override
    protected JComponent createContentPanel() {
        // Rows are the caption, the growing tree, then a 1-pixel gap before the hint and filter
        // rows; "split 2" keeps the filter label and field on one line.
        JPanel panel = new JPanel(new MigLayout("insets 3", "[grow]", "[][grow]1[][]"));

        panel.add(new JLabel("Available IDs:"));
        panel.add(getScrollPane(), "grow, newline");

        JLabel hintLabel = new JLabel("Type into the tree to start quick search");
        // Disabled, so the hint is drawn greyed out.
        hintLabel.setEnabled(false);        
        panel.add(hintLabel, "newline");
        panel.add(new JLabel("Filter:"), "split 2, newline");
        panel.add(getFilterField(), "growx");

        return panel;
    }

    @Override
    protected int getDefaultWidth() {
        return 400;
    }

    @Override
    protected int getDefaultHeight() {
        return 500;
    }

    @Override
    protected ConfigTreeModel createModel() {
        return expandAll();
    }
}
