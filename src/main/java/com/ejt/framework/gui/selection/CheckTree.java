/*
 * Check-box tree in which a custom renderer draws each CheckTreeNode as a check box beside its
 * label. A left press on the check box area, or the space key on the selected row, toggles the
 * node through CheckTreeModel.toggle. The tree is marked editable so that toggling is allowed, yet
 * isPathEditable returns false, so no cell editor ever starts. Toggling is ignored while the tree
 * is disabled or not editable.
 */
package com.ejt.framework.gui.selection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree whose {@link CheckTreeNode}s have check boxes. A click on a check box or the space key
 * toggles the node while the tree is enabled and editable.
 */
public class CheckTree extends JTree {

    public CheckTree(CheckTreeModel model) {
        super(model);
        // Here editable only gates toggle; isPathEditable still blocks text editing.
        setEditable(true);
        setInvokesStopCellEditing(true);
        setCellRenderer(new CheckRenderer());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Only the left button toggles a node.
                if (e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                TreePath path = getPathForLocation(e.getX(), e.getY());
                Rectangle bounds = path == null ? null : getPathBounds(path);
                // The check box sits at the left edge of the row bounds, so a press counts only
                // within one check box's preferred width of bounds.x; with bounds.x 40 and width
                // 20, x from 40 to 59 toggles.
                if (bounds != null && e.getX() < bounds.x + new JCheckBox().getPreferredSize().width) {
                    toggle(path);
                }
            }
        });
        // With no selection the path is null, so toggle does nothing.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "toggleCheck");
        getActionMap().put("toggleCheck", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggle(getSelectionPath());
            }
        });
    }

    @Override
    public boolean isPathEditable(TreePath path) {
        // Toggling replaces text editing, so no cell editor is started.
        return false;
    }

    private void toggle(TreePath path) {
        if (path == null || !isEnabled() || !isEditable()) {
            return;
        }
        Object node = path.getLastPathComponent();
        // Only check nodes in a CheckTreeModel are toggled; the model itself also skips nodes that
        // are not checkable.
        if (node instanceof CheckTreeNode && getModel() instanceof CheckTreeModel) {
            ((CheckTreeModel)getModel()).toggle((CheckTreeNode)node);
        }
    }

    private static class CheckRenderer extends JPanel implements TreeCellRenderer {

        private final JCheckBox checkBox = new JCheckBox();
        private final DefaultTreeCellRenderer labelRenderer = new DefaultTreeCellRenderer();
        // Renders values that are no check nodes. A returned renderer moves into the renderer pane of
        // the tree, so this one is apart from labelRenderer, which stays in this panel.
        private final DefaultTreeCellRenderer plainRenderer = new DefaultTreeCellRenderer();

        private CheckRenderer() {
            super(new BorderLayout());
            setOpaque(false);
            checkBox.setOpaque(false);
            checkBox.setBorder(BorderFactory.createEmptyBorder());
            add(checkBox, BorderLayout.WEST);
            add(labelRenderer, BorderLayout.CENTER);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Values that are no check nodes, such as a plain root, get no check box.
            if (!(value instanceof CheckTreeNode)) {
                return plainRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            }
            CheckTreeNode node = (CheckTreeNode)value;
            labelRenderer.getTreeCellRendererComponent(tree, node.getValue(), selected, expanded, leaf, row, hasFocus);
            // Leaves use the node icon and inner nodes the open or closed icon; a null icon keeps
            // the default icon that the label renderer just set.
            javax.swing.Icon icon = leaf ? node.getIcon() : (expanded ? node.getOpenIcon() : node.getClosedIcon());
            if (icon != null) {
                labelRenderer.setIcon(icon);
            }
            boolean enabled = tree.isEnabled() && node.isEnabledNode();
            labelRenderer.setEnabled(enabled);
            checkBox.setSelected(node.isSelected());
            // The check box is also disabled for nodes the user may not toggle.
            checkBox.setEnabled(enabled && node.isCheckable());
            checkBox.setVisible(true);
            return this;
        }
    }
}
