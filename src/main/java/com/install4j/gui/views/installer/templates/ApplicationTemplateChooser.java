/*
 * Shows a dialog in which the user picks an ApplicationTemplate from a tree of template leaves
 * grouped in folders. The tree is built by TemplateTree from a flag of the current config. Leaves
 * are drawn with the small application icon, and only leaves can be chosen.
 */
package com.install4j.gui.views.installer.templates;

import com.ejt.framework.gui.ErrorDialog;
import com.ejt.framework.gui.chooser.ChooserDialog;
import com.ejt.framework.gui.chooser.ChooserTreeModel;
import com.ejt.framework.util.StringUtils;
import com.install4j.gui.views.installer.application.ApplicationNodeRenderer;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;

public class ApplicationTemplateChooser extends ChooserDialog<ApplicationTemplate> {
    private static final String helpKey = "install4j.steps.installer.dialogs.applicationTemplates";

    private BeanEditorPanel parentStep;

    /**
     * createTreeModel reads the current config through parentStep, so the field is set before
     * setupDialog runs.
     */
    public ApplicationTemplateChooser(BeanEditorPanel parentStep) {
        super(parentStep.getParentWindow());
        this.parentStep = parentStep;
        setupDialog();
    }

    @Override
    protected String getItemName() {
        return "application template";
    }

    @Override
    protected String getHelpId() {
        return helpKey;
    }

    @Override
    protected String getDialogTitle() {
        return "Select an Application Template";
    }

    @Override
    protected ChooserTreeModel createTreeModel() {
        ChooserTreeModel tree;
        try {
            tree = new TemplateTree(parentStep.getGuiContext().currentConfig().isApplicationTemplates());
        } catch (Exception e) {
            ErrorDialog errorDialog = new ErrorDialog(this);
            errorDialog.setMessage("There was an error while reading the application templates:");
            errorDialog.setDetails(StringUtils.getStackTrace(e));
            errorDialog.setVisible(true);
            tree = new ChooserTreeModel();
        }
        return tree;
    }

    @Override
    protected boolean isAccepted(String tableModelItem) {
        // Every item passes, so no filtering is applied.
        return true;
    }

    /**
     * Gives every leaf, that is every template, the small application icon.
     */
    private class TemplateCellRenderer extends ChooserDialog<ApplicationTemplate>.NodeRenderer {
        private TemplateCellRenderer() {
            setLeafIcon(ApplicationNodeRenderer.smallIcon);
        }
    }

    @Override
    protected ChooserDialog<ApplicationTemplate>.NodeRenderer createNodeRenderer() {
        return new TemplateCellRenderer();
    }

    @Override
    protected boolean isFolderSelectable() {
        // Folders only group templates, so only leaves can be selected.
        return false;
    }
}
