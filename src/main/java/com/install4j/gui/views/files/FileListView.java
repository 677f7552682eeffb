/*
 * Hosts a FileTreeView that fills the whole step and, when the step is shown, puts three buttons
 * built from that view's actions into the shared tool bar. Activation reloads the tree from the
 * project and makes it editable; deactivation leaves the tree as it is but read-only.
 */
package com.install4j.gui.views.files;

import com.install4j.gui.views.ChildView;
import com.install4j.gui.views.ContainerView;
import com.install4j.gui.views.fileentry.FileTreeView;

import java.awt.GridBagConstraints;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;

/**
 * Files step in which the distribution tree is defined: installation roots, file sets and the
 * files and directories they install.
 */
public class FileListView extends ChildView {
    private static final String STEP_NAME = "install4j.steps.files.definition";

    private FileTreeView fileTreeView;

    public FileListView(ContainerView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Define Distribution Tree";
    }

    @Override
    public String getDescription() {
        return "In this step, you define the files and directories that are installed by your media files. Use drag and drop to move entries in the distribution tree.";
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    public FileTreeView getFileTreeView() {
        return fileTreeView;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The tree view gets the parent container view, not this step.
        fileTreeView = new FileTreeView(getParentView());
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(fileTreeView, constraints);
    }

    @Override
    public void onShow() {
        super.onShow();
        // The tool bar buttons are replaced each time the step is shown; the left and right panels
        // are passed where an Action is required.
        getGuiContext().setToolBarButtons(new AbstractButton[]{
                createToolButton(fileTreeView.getAddAction()),
                createToolButton(fileTreeView.getLeftPanel()),
                createToolButton(fileTreeView.getRightPanel())
        });
    }

    private AbstractButton createToolButton(Action action) {
        JButton button = new JButton(action);
        // The tool tip comes from the action's short description; if the action has none, the
        // button gets no tip.
        button.setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
        return button;
    }

    /**
     * The distribution tree is rebuilt from the project each time the views are activated and is
     * read-only while they are inactive.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            fileTreeView.reload();
        }
        // Runs in both cases, so editability always follows the active flag.
        fileTreeView.setEditable(active);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Only repaints; the tree's contents are reloaded on activation, not here.
        fileTreeView.repaint();
    }
}
