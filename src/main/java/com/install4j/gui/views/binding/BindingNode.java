/*
 * Tree node for a config step of a usage path; the superclass is built from the wrapped config,
 * and getItem returns the element for selection mapping.
 */
package com.install4j.gui.views.binding;

import com.install4j.gui.views.tree.ConfigObjectNode;

public class BindingNode extends ConfigObjectNode implements ItemProvider {
    private ConfigElement binding;

    public BindingNode(ConfigElement binding) {
        super(binding.getConfig());

        this.binding = binding;
    }

    @Override
    public TreeItem getItem() {
        return binding;
    }
}
