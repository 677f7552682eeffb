/*
 * Path element for a bean property, keeping its name and display name. describe is final and
 * builds its text through appendDescription, which subclasses may override. The default writes the
 * escaped display name in bold styled-label markup.
 */
package com.install4j.gui.views.binding;

import com.ejt.framework.gui.StyledLabelUtil;

public class PropertyItem implements TreeItem {
    private String displayName;
    private String name;

    public PropertyItem(String propertyName, String propertyDisplayName) {
        this.displayName = propertyDisplayName;
        this.name = propertyName;
    }

    public String getName() {
        return name;
    }

    public final String describe() {
        StringBuilder builder = new StringBuilder();
        appendDescription(builder);
        return builder.toString();
    }

    protected void appendDescription(StringBuilder builder) {
        builder.append("Property {").append(StyledLabelUtil.escape(displayName)).append(":b}");
    }
}
