/*
 * A tree leaf that wraps one ApplicationTemplate. Its label is the template name, its description
 * comes from the template, and choosing it hands back the template itself as the selected value.
 */
package com.install4j.gui.views.installer.templates;

import com.ejt.framework.gui.chooser.ChooserLeafNode;

public class TemplateTreeNode extends ChooserLeafNode {
    private ApplicationTemplate template;

    public TemplateTreeNode(ApplicationTemplate template) {
        super();
        setUserObject(template.getName());
        this.template = template;
    }

    public ApplicationTemplate getTemplate() {
        return template;
    }

    @Override
    public String getDescription() {
        return template.getDescription();
    }

    @Override
    public Object getSelectionValue() {
        return getTemplate();
    }
}
