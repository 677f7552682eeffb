/*
 * Builds a tree of a project's applications, each with its startup screen and its screens, actions
 * and groups nested, and returns the element the user confirms. Each node holds a Target pairing
 * an element with a selectable flag. Applications and startup screens are added as not selectable
 * and links are skipped. getSelectedTarget returns null for nodes that are not selectable, which
 * keeps OK disabled. chooseTarget rebuilds the model on each call, so one dialog can be reused
 * until release disposes it.
 */
package com.install4j.gui.views.installer.application.dialogs;

import com.ejt.framework.gui.OkCancelDialog;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.gui.views.installer.application.LinkTree;
import com.install4j.gui.views.installer.application.links.LinkTargetChooser;

import java.awt.Window;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the applications of a project with their screens, actions and groups, and lets the user
 * choose the element that a new link points to. Applications, startup sequences and links
 * cannot be chosen.
 */
public class LinkTargetDialog extends OkCancelDialog implements LinkTargetChooser {
    private final LinkTree linkTree;
    /**
     * Starts with an empty model that chooseTarget replaces.
     */
    private final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));

    public LinkTargetDialog(Window owner, LinkTree linkTree) {
        super(owner);
        this.linkTree = linkTree;
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // OK is enabled only while the selected node is a selectable target.
        tree.addTreeSelectionListener(e -> getOkButton().setEnabled(getSelectedTarget() != null));
        setupDialog();
    }

    @Override
    protected String getTitleText() {
        return "Choose Link Target";
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1", "[grow]", "[][grow]"));
        panel.add(new JLabel("Select the screen, action or group that the link points to:"));
        panel.add(new JScrollPane(tree), "grow, w 400, h 400");
        return panel;
    }

    @Override
    public BeanConfig chooseTarget(ProjectConfig project) {
        ProjectTemplateConfig currentProject = linkTree.getProjectContext().currentConfig();
        ProjectTemplateConfig targetProject;
        try {
            // A null project means the current one; otherwise the given project is opened through
            // the current configuration, and on failure an error is shown and null returned
            // without showing the dialog.
            targetProject = project == null ? currentProject : currentProject.openProject(project);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(getOwner(), "The merged project could not be opened.\nReason: " + e.getMessage(),
                    "Choose Link Target", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (ApplicationConfig application : targetProject.getPathConfig().getApplications()) {
            // Applications are shown for structure but can't be chosen.
            DefaultMutableTreeNode applicationNode = new DefaultMutableTreeNode(new Target(application, false));
            // The startup screen is added first, as not selectable, while its actions are still
            // selectable.
            addScreen(applicationNode, application.getStartupScreen(), false);
            addElements(applicationNode, application.getScreens());
            root.add(applicationNode);
        }
        tree.setModel(new DefaultTreeModel(root));
        // The loop rereads getRowCount, so the children that appear after a row expands are
        // expanded in turn and the whole tree opens.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        // The new model has no selection, so OK starts disabled.
        getOkButton().setEnabled(false);
        setVisible(true);
        // A cancelled dialog returns null; otherwise the selected target, which is null if nothing
        // selectable is selected.
        return isCanceled() ? null : getSelectedTarget();
    }

    /**
     * Closes the dialog for good when the tree view is released.
     */
    public void release() {
        dispose();
    }

    private void addElements(DefaultMutableTreeNode parent, List<? extends BeanConfig> elements) {
        for (BeanConfig element : elements) {
            // Screens recurse into their actions, groups into their elements, links are left out,
            // and any other element is added as a selectable leaf.
            if (element instanceof ScreenConfig) {
                addScreen(parent, (ScreenConfig)element, true);
            } else if (element instanceof GroupConfig) {
                DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(new Target(element, true));
                addElements(groupNode, ((GroupConfig<?>)element).getBeanConfigs());
                parent.add(groupNode);
            } else if (!(element instanceof LinkConfig)) {
                parent.add(new DefaultMutableTreeNode(new Target(element, true)));
            }
        }
    }

    /**
     * The startup screen is not selectable, but its actions are.
     */
    private void addScreen(DefaultMutableTreeNode parent, ScreenConfig screen, boolean selectable) {
        DefaultMutableTreeNode screenNode = new DefaultMutableTreeNode(new Target(screen, selectable));
        addElements(screenNode, screen.getActions());
        parent.add(screenNode);
    }

    private BeanConfig getSelectedTarget() {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return null;
        }
        Object userObject = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
        // The hidden root has no Target, and nodes that are not selectable give null as well.
        return userObject instanceof Target && ((Target)userObject).selectable ? ((Target)userObject).config : null;
    }

    /**
     * A tree entry; its text is the description of the element.
     */
    private static class Target {
        private final BeanConfig config;
        private final boolean selectable;

        Target(BeanConfig config, boolean selectable) {
            this.config = config;
            this.selectable = selectable;
        }

        @Override
        public String toString() {
            // The tree shows each node by the element's own toString.
            return config.toString();
        }
    }
}
