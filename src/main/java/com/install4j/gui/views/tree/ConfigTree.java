/*
 * Single-selection Swing tree that shows config items. Each ConfigObjectNode is drawn with a label
 * and icon chosen by its item's type, and each LabelNode as a plain heading. The renderer asks the
 * tree's overridable getDisplayValue and getIcon, and falls back to the node's own text and a
 * bullet icon. Whether IDs appear in labels is read from the ShowIdsOption owner whenever a row is
 * rendered. ConfigPathResolver lets a saved expansion state be reapplied after the model has been
 * rebuilt with new node objects.
 */
package com.install4j.gui.views.tree;

import com.ejt.framework.gui.StyledLabelUtil;
import com.ejt.framework.gui.TreeStates;
import com.ejt.framework.gui.tree.ExtendedTree;
import com.ejt.framework.gui.tree.ExtendedTreeCellRenderer;
import com.install4j.Install4JGui;
import com.install4j.config.ConfigItem;
import com.install4j.config.IdentifiedConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.entries.EntrySetConfig;
import com.install4j.config.files.FolderConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.files.entries.EntryIcons;
import com.install4j.gui.views.fileentry.FileSetTreeCellRenderer;
import com.install4j.gui.views.installer.application.ElementRenderers;
import com.install4j.gui.views.installer.beaninfos.screens.installationtype.InstallationTypeIcons;
import com.install4j.gui.views.launcher.LauncherListCellRenderer;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ConfigTree extends ExtendedTree {

    /**
     * Fallback icon for any config node whose type getIcon does not recognise.
     */
    private static final Icon bulletIcon = Install4JGui.loadIcon("bullet_16.png");

    /**
     * Asked on each render, so a change to the owner's ID setting shows on the next repaint.
     */
    private ShowIdsOption owner;

    /**
     * One label reused by getDisplayValue for every node that shows an ID; each call overwrites
     * its text and styles.
     */
    private StyledLabel label = new StyledLabel();

    public ConfigTree(TreeModel model, ShowIdsOption owner) {
        super(model);
        this.owner = owner;
        // The root is hidden, so its children appear as the top-level rows, with expand handles.
        setRootVisible(false);
        setShowsRootHandles(true);
        setCellRenderer(createRenderer());
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    protected ConfigTreeCellRenderer createRenderer() {
        return new ConfigTreeCellRenderer();
    }

    /**
     * Returns the selected node's config item, or null when nothing is selected or the selection
     * is a LabelNode heading.
     */
    public com.install4j.config.ConfigItem getSelectedObject() {
        TreePath selectionPath = getSelectionPath();
        if (selectionPath == null) {
            return null;
        }
        Object lastComponent = ((DefaultMutableTreeNode)selectionPath.getLastPathComponent());
        if (lastComponent instanceof ConfigObjectNode) {
            return ((ConfigObjectNode)lastComponent).getObject();
        }
        return null;
    }

    /**
     * Records which paths are expanded; FilterableTreePanel keeps one per project and later
     * restores it through ConfigPathResolver.
     */
    public TreeStates.ExpansionState createState() {
        return new TreeStates.ExpansionState(this);
    }

    /**
     * Returns what the renderer should draw, or null to draw the node's own text. Bean configs
     * always go through ElementRenderers; other IdentifiedConfigs get a styled label only while
     * IDs are shown. For example, an item named Main with ID 12 becomes "Main [ID 12]" with the
     * bracketed part in the ID colour.
     */
    protected Object getDisplayValue(ConfigObjectNode node) {
        Object value = null;
        com.install4j.config.ConfigItem objectNodeObject = node.getObject();
        if (objectNodeObject instanceof BeanConfig) {
            value = ElementRenderers.getLabel((BeanConfig)objectNodeObject, shouldShowIds());
        } else if (objectNodeObject instanceof IdentifiedConfig && shouldShowIds()) {
            IdentifiedConfig item = (IdentifiedConfig)node.getObject();
            StyledLabelBuilder builder = new StyledLabelBuilder();
            builder.add(item.getName(false));
            String displayedId;
            // ConfigItems supply their own displayed ID; other IdentifiedConfigs fall back to the
            // raw ID.
            if (item instanceof ConfigItem) {
                displayedId = ((ConfigItem)item).getDisplayedId();
            } else {
                displayedId = item.getId();
            }
            builder.add(" [ID " + displayedId + "]", ShowIdsOption.COLOR_ID);
            // The shared label still carries the previous node's style ranges, which are cleared
            // before the builder applies the new ones.
            label.clearStyleRanges();
            builder.configure(label);
            value = new StyledLabelUtil.StyledValue(label);
        }
        return value;
    }

    protected boolean shouldShowIds() {
        return owner.isShowIds();
    }

    /**
     * Picks an icon by the item's runtime type, tested in this order; anything else gets null, and
     * the renderer then uses the bullet.
     */
    protected Icon getIcon(ConfigObjectNode node) {
        Icon icon = null;
        com.install4j.config.ConfigItem objectNodeObject = node.getObject();
        if (objectNodeObject instanceof BeanConfig) {
            icon = ElementRenderers.getIcon((BeanConfig)objectNodeObject);
        } else if (objectNodeObject instanceof FolderConfig) {
            icon = FileSetTreeCellRenderer.EXTRA_FILESET_ICON;
        } else if (objectNodeObject instanceof EntrySetConfig) {
            icon = EntryIcons.ENTRY_SET_ICON;
        } else if (objectNodeObject instanceof LauncherConfig) {
            icon = LauncherListCellRenderer.getLauncherIcon((LauncherConfig)objectNodeObject, false);
        } else if (objectNodeObject instanceof ConfigTreeModel.InstallationTypeNode) {
            icon = InstallationTypeIcons.getIcon(((ConfigTreeModel.InstallationTypeNode)objectNodeObject).getConfig(), false);
        }
        return icon;
    }

    /**
     * The same renderer draws every row, so the closed, open and leaf icons are set again on each
     * call rather than kept from the previous row.
     */
    protected class ConfigTreeCellRenderer extends ExtendedTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // A heading uses its own icon if it has one and folder icons otherwise; any other
            // value is cast to ConfigObjectNode.
            if (value instanceof LabelNode) {
                Icon icon = ((LabelNode)value).getIcon();
                if (icon != null) {
                    setClosedIcon(icon);
                    setOpenIcon(icon);
                    setLeafIcon(icon);
                } else {
                    setClosedIcon(Install4JGui.folderClosedIcon);
                    setOpenIcon(Install4JGui.folderOpenIcon);
                    setLeafIcon(Install4JGui.folderOpenIcon);
                }
            } else {
                ConfigObjectNode node = (ConfigObjectNode)value;
                // A null display value means the node is drawn from its own toString.
                Object displayValue = ConfigTree.this.getDisplayValue(node);
                if (displayValue != null) {
                    value = displayValue;
                } else {
                    value = node;
                }
                Icon icon = ConfigTree.this.getIcon(node);
                if (icon == null) {
                    icon = bulletIcon;
                }
                setClosedIcon(icon);
                setOpenIcon(icon);
                setLeafIcon(icon);
            }

            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            return this;
        }

        /**
         * A StyledValue is unwrapped to its plain value, and its style ranges are applied
         * afterwards. LabelNode text is parsed as styled-label markup by StyledLabelBuilder, after
         * the ranges left from the previous row are dropped.
         */
        @Override
        protected void customizeStyledLabel(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            if (value instanceof StyledLabelUtil.StyledValue) {
                StyledLabelUtil.StyledValue styledValue = (StyledLabelUtil.StyledValue)value;
                super.customizeStyledLabel(tree, styledValue.getValue(), sel, expanded, leaf, row, hasFocus);
                setStyleRanges(styledValue.getStyleRanges());
            } else if (value instanceof LabelNode) {
                clearStyleRanges();
                StyledLabelBuilder.setStyledText(this, value.toString());
            } else {
                super.customizeStyledLabel(tree, value, sel, expanded, leaf, row, hasFocus);
            }
        }
    }

    // Maps a saved path onto the matching nodes of the current model, comparing labels and config IDs
    protected static class ConfigPathResolver implements TreeStates.PathTranslator {
        /**
         * Walks the saved path one level at a time from the new model's root. It returns null as
         * soon as a level has no match, so a node that has disappeared drops the whole path.
         */
        @Override
        public TreePath translatePath(TreePath treePath, TreeModel model) {
            Object[] treePathPathArray = treePath.getPath();
            Object[] result = new Object[treePathPathArray.length];
            DefaultMutableTreeNode parentTarget = (DefaultMutableTreeNode)model.getRoot();
            // The saved path's first element is taken to be the root and is replaced by the new
            // root without comparing them.
            result[0] = parentTarget;
            for (int i = 1; i < treePathPathArray.length; i++) {
                DefaultMutableTreeNode resultNode = findMatchingChild(parentTarget, (DefaultMutableTreeNode)treePathPathArray[i]);
                if (resultNode == null) {
                    return null;
                }
                result[i] = resultNode;
                parentTarget = resultNode;
            }
            return new TreePath(result);
        }

        /**
         * Headings match by text. Config nodes match by ID when both items carry one, and
         * otherwise only when they are the same object. A heading never matches a config node. The
         * first matching child wins, so duplicate headings resolve to the earliest.
         */
        private DefaultMutableTreeNode findMatchingChild(DefaultMutableTreeNode parentTarget, DefaultMutableTreeNode toFind) {
            int childCount = parentTarget.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)parentTarget.getChildAt(i);
                if (toFind instanceof LabelNode) {
                    if (child instanceof LabelNode) {
                        if (toFind.toString().equals(child.toString())) {
                            return child;
                        }
                    }
                } else if (toFind instanceof ConfigObjectNode && child instanceof ConfigObjectNode) {
                    com.install4j.config.ConfigItem targetConfig = ((ConfigObjectNode)child).getObject();
                    com.install4j.config.ConfigItem searchConfig = ((ConfigObjectNode)toFind).getObject();
                    if (targetConfig instanceof IdentifiedConfig && searchConfig instanceof IdentifiedConfig) {
                        if (((IdentifiedConfig)targetConfig).getId().equals(((IdentifiedConfig)searchConfig).getId())) {
                            return child;
                        }
                    } else {
                        if (targetConfig == searchConfig) {
                            return child;
                        }
                    }
                }
            }
            return null;
        }
    }
}
