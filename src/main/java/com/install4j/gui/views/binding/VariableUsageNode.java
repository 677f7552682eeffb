/*
 * Top-level node for one usage, labelled with the usage's description. It reports the origin
 * property as its item, so goToSelection ends a path at that property.
 */
package com.install4j.gui.views.binding;

import com.install4j.Install4JGui;
import com.install4j.gui.views.tree.LabelNode;

import javax.swing.Icon;

public class VariableUsageNode extends LabelNode implements ItemProvider {

    private static final Icon icon = Install4JGui.loadIcon("property_16.png");

    private BindingCollector.VariableUsage usage;

    public VariableUsageNode(BindingCollector.VariableUsage usage) {
        super(usage.describe());
        this.usage = usage;
    }

    @Override
    public TreeItem getItem() {
        return usage.getOrigin();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }
}
