package com.install4j.gui.views.tree.core;

import com.install4j.Install4JGui;
import com.install4j.gui.views.filechooser.tree.ViewNode;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;

import javax.swing.Icon;
import javax.swing.JTree;

/**
 * Renders the nodes of a configuration tree view as styled labels. The same renderer writes the
 * tree into the HTML project report, where it may add HTML markup.
 */
public class ConfigTreeCellRenderer extends StyledTreeCellRenderer {

    private final AbstractTreeView treeView;
    private boolean htmlOutput;

    public ConfigTreeCellRenderer(AbstractTreeView treeView) {
        this.treeView = treeView;
    }

    public AbstractTreeView getTreeView() {
        return treeView;
    }

    /**
     * Returns whether the labels are written into the HTML report rather than shown in the tree.
     */
    public boolean isHtmlOutput() {
        return htmlOutput;
    }

    public void setHtmlOutput(boolean htmlOutput) {
        this.htmlOutput = htmlOutput;
    }

    @Override
    protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, hasFocus);
        StyledLabelBuilder builder = new StyledLabelBuilder();
        setIcon(getDefaultIcon(value, expanded, leaf));
        if (value instanceof ViewNode) {
            render((ViewNode)value, builder);
        } else {
            builder.add(String.valueOf(value));
        }
        clearStyleRanges();
        builder.configure(this);
    }

    private Icon getDefaultIcon(Object value, boolean expanded, boolean leaf) {
        if (value instanceof ViewNode && ((ViewNode)value).getIcon() != null) {
            return ((ViewNode)value).getIcon();
        }
        if (leaf && !(value instanceof StructureNode)) {
            return getLeafIcon();
        }
        return expanded ? Install4JGui.folderOpenIcon : Install4JGui.folderClosedIcon;
    }

    /**
     * Adds the text of the node to the builder and may replace the icon. Shows the label of the
     * node.
     */
    protected void render(ViewNode node, StyledLabelBuilder builder) {
        builder.add(node.getLabel());
    }
}
