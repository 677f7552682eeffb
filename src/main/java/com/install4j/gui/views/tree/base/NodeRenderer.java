package com.install4j.gui.views.tree.base;

import com.install4j.gui.views.filechooser.tree.ViewNode;
import com.install4j.gui.views.tree.core.AbstractTreeView;
import com.install4j.gui.views.tree.core.ConfigTreeCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;

/**
 * Renderer of the tree of installed files. Entries are described by their settings, all other
 * nodes show their name; both can be followed by further information.
 */
public abstract class NodeRenderer extends ConfigTreeCellRenderer {

    /**
     * Color of the additional information after a label.
     */
    protected final Color infoStyle = new Color(128, 128, 128);

    protected NodeRenderer(AbstractTreeView treeView) {
        super(treeView);
    }

    @Override
    protected final void render(ViewNode node, StyledLabelBuilder builder) {
        if (node instanceof EntryNode) {
            renderEntry((EntryNode)node, builder);
        } else {
            renderNode(node, builder);
        }
        decorateNode(builder, node);
    }

    /**
     * Adds the name of a node that is not an entry.
     */
    protected void renderNode(ViewNode node, StyledLabelBuilder builder) {
        builder.add(node.getLabel());
    }

    /**
     * Describes an entry by its settings.
     */
    protected abstract void renderEntry(EntryNode entryNode, StyledLabelBuilder builder);

    /**
     * Adds information after the label of a node.
     */
    protected void decorateNode(StyledLabelBuilder builder, ViewNode node) {
    }
}
