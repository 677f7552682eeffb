/*
 * Tree node showing a property step of a usage path. Its label text is fixed from describe when
 * the node is created, and all instances share one property icon.
 */
package com.install4j.gui.views.binding;

import com.install4j.Install4JGui;
import com.install4j.gui.views.tree.LabelNode;

import javax.swing.Icon;

public class PropertyNode extends LabelNode implements ItemProvider {

    private static final Icon icon = Install4JGui.loadIcon("property_16.png");

    private PropertyItem item;

    public PropertyNode(PropertyItem propertyItem) {
        super(propertyItem.describe());
        this.item = propertyItem;
    }

    @Override
    public TreeItem getItem() {
        return item;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }
}
