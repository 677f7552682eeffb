package com.install4j.gui.views.filechooser.variables.base;

import com.ejt.framework.gui.DialogParent;
import com.ejt.framework.gui.OkCancelDialog;
import com.ejt.framework.util.ModificationListener;
import com.install4j.gui.ProjectFrame;

import javax.swing.JComponent;

/**
 * Dialog in which the variables of one kind are edited. The project changes only when the dialog
 * is closed with OK.
 */
public abstract class VariablesWindowBase extends OkCancelDialog implements ModificationListener {

    private final ProjectFrame projectFrame;
    private VariablesTreeViewBase<?> content;
    private boolean modified;

    protected VariablesWindowBase(ProjectFrame projectFrame, DialogParent owner) {
        super(owner);
        this.projectFrame = projectFrame;
        setModal(true);
        init();
    }

    @Override
    protected abstract VariablesTreeViewBase createContent();

    public ProjectFrame getProjectFrame() {
        return projectFrame;
    }

    @Override
    protected String getTitleText() {
        return "Edit Variables";
    }

    @Override
    protected JComponent createContentPanel() {
        content = createContent();
        setTitle("Edit " + content.getTreePanel().getType());
        return content;
    }

    @Override
    protected int getDefaultWidth() {
        return 700;
    }

    @Override
    protected int getDefaultHeight() {
        return 450;
    }

    /**
     * Shows the variables of the current project each time the dialog is opened.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            refresh();
        }
        super.setVisible(visible);
    }

    /**
     * Shows the variables of the current project again.
     */
    public void refresh() {
        content.load();
        modified = false;
    }

    @Override
    public void modified() {
        modified = true;
    }

    @Override
    protected void doOk() {
        content.save();
        if (modified) {
            projectFrame.setSaveSuppressed(true);
        }
        super.doOk();
    }
}
