/*
 * Selection dialog for choosing one bean type from a tree. The constructor stores the bean kind,
 * application type and allowed classes, builds the header title and then initialises the dialog.
 * createTreeModel fills the tree through BeanTreeBuilder, the renderer draws an icon for each
 * bean, and an "Insert after selection" checkbox is enabled or disabled as nodes are selected.
 * Subclasses supply the dialog title that is handed to the tree builder and the renderer object
 * that gives the fallback icon.
 */
package com.install4j.gui.views.installer.beans;

import com.ejt.framework.gui.selection.ItemNode;
import com.ejt.framework.gui.selection.SelectionDialog;
import com.ejt.framework.gui.selection.SelectionTreeModel;
import com.ejt.framework.util.StringUtils;
import com.install4j.api.beans.Bean;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanKind;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;

import java.awt.Component;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;

public abstract class BeanSelectionStep extends SelectionDialog<Bean> implements ShowIdsOption {
    /**
     * Returned from getRegistryKey, so every subclass shares this one key.
     */
    private static final String registryKey = "install4j.steps.installer.dialogs.registry"; //$NON-NLS-1$

    private BeanKind installConfig;
    private ApplicationType installMode;
    private Class[] beanClasses;
    private String title;

    private JCheckBox insertAfterBox;
    private String presetName;

    protected BeanSelectionStep(BeanEditorPanel editorPanel, BeanKind installConfig, ApplicationType installMode, Class[] beanClasses, String presetName) {
        super(editorPanel.getParentWindow());
        // Assigned before initialize, which ends in initDialog, so presetName is already set for
        // createTreeModel if the dialog setup calls it.
        this.presetName = presetName;
        initialize(installConfig, installMode, beanClasses);
    }

    private void initialize(BeanKind installConfig, ApplicationType installMode, Class[] beanClasses) {
        this.installConfig = installConfig;
        this.installMode = installMode;
        this.beanClasses = beanClasses;
        // Fields and title are set before initDialog so that getHeaderText and createTreeModel
        // find them filled in whenever the dialog setup asks for them.
        title = buildTitle();
        initDialog();
    }

    public Class[] getBeanClasses() {
        return beanClasses;
    }

    public Class[] getFilterTypes() {
        return getBeanClasses();
    }

    /**
     * Shows the dialog and returns the chosen bean, or null if it was cancelled.
     */
    public Bean selectBean() {
        return showDialog();
    }

    @Override
    protected boolean isTreeExpanded() {
        return true;
    }

    @Override
    protected String formatDescription(String selectedDescription) {
        // Expects a non-null description; the prefix makes Swing render the text as HTML, and the
        // case-sensitive check leaves text that already starts with the tag unchanged.
        if (!selectedDescription.startsWith("<html>")) {
            selectedDescription = "<html>" + selectedDescription;
        }
        return selectedDescription;
    }

    protected abstract String getDialogTitle();

    protected abstract ErrorAwareLabelRenderer getBeanFilter();

    protected String buildTitle() {
        // Without an application type the generic wording is used, so a formatted label L gives
        // "Select a L"; INSTALL and CUSTOM share the Installation wording, UNINSTALL gets
        // Uninstallation, and any other constant throws an AssertionError.
        if (installMode == null) {
            return "Select a " + StringUtils.formatLabel(installConfig.getLabel(false));
        }
        switch (installMode) {
            case INSTALL:
            case CUSTOM:
                return "Select an Installation " + StringUtils.formatLabel(installConfig.getLabel(false));
            case UNINSTALL:
                return "Select an Uninstallation " + StringUtils.formatLabel(installConfig.getLabel(false));
            default:
                throw new AssertionError(installMode);
        }
    }

    public boolean isInsertAfter() {
        // insertAfterBox is only created in createComponents, so this must not be called before
        // the dialog components exist.
        return insertAfterBox.isSelected();
    }

    public boolean isInsertAtSelection() {
        return isInsertAfter();
    }

    @Override
    protected String getRegistryKey() {
        return registryKey;
    }

    @Override
    protected String getHeaderText() {
        return title;
    }

    @Override
    public boolean isShowIds() {
        return false;
    }

    @Override
    protected SelectionTreeModel createTreeModel() {
        // An explicit preset name takes priority over the phase name derived from the bean kind
        // and application type; the result is the single attribute key given to BeanTreeBuilder.
        String positionId = presetName != null ? presetName : installConfig.getPhaseName(installMode);
        return new BeanTreeBuilder(getDialogTitle(), positionId, beanClasses);
    }

    @Override
    protected void nodeSelected(ItemNode<Bean> node) {
        super.nodeSelected(node);
        // With no node selected the checkbox stays usable; for a bean node it is enabled only when
        // the descriptor has no sortKey value.
        if (node == null) {
            insertAfterBox.setEnabled(true);
        } else {
            // The cast expects each selected item node to be a BeanNode, which is the leaf type
            // BeanTreeBuilder adds.
            BeanDescriptor beanDescriptor = ((BeanNode) node).getBeanInfo().getBeanDescriptor();
            insertAfterBox.setEnabled(com.ejt.framework.util.DescriptorUtil.getValue(beanDescriptor, "sortKey", null, Object.class) == null);
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Must exist before addExtraComponents puts it in the panel and before nodeSelected or
        // isInsertAfter touch it.
        insertAfterBox = new JCheckBox("Insert after selection");
    }

    @Override
    protected void addExtraComponents(JPanel panel) {
        super.addExtraComponents(panel);
        panel.add(insertAfterBox);
    }

    @Override
    protected SelectionDialog<Bean>.TreeRenderer createRenderer() {
        return new BeanTreeRenderer();
    }

    private class BeanTreeRenderer extends SelectionDialog<Bean>.TreeRenderer {
        /**
         * Fetched once per renderer from the subclass; it supplies the default leaf icon.
         */
        private ErrorAwareLabelRenderer renderFilter;

        public BeanTreeRenderer() {
            super();
            renderFilter = getBeanFilter();
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object node, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            if (node instanceof BeanNode) {
                BeanNode beanNode = (BeanNode) node;
                BeanInfo beanInfo = beanNode.getBeanInfo();
                // Set on every call and before the super call, so a bean without an icon16x16
                // attribute is drawn with the filter's default icon rather than the previous row's
                // icon.
                setLeafIcon(com.ejt.framework.util.DescriptorUtil.getValue(beanInfo.getBeanDescriptor(), "icon16x16", renderFilter.getIcon(false, null, null), Icon.class));
            }
            return super.getTreeCellRendererComponent(tree, node, sel, expanded, leaf, row, hasFocus);
        }
    }
}
