package com.install4j.gui.views.filechooser.liststep;

import com.ejt.framework.gui.StyledLabelUtil;
import com.install4j.gui.views.filechooser.list.ItemCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JList;

/**
 * Row renderer of a list step that shows every item with its own icon and a description after its
 * name.
 */
public abstract class ItemCellEditor extends ItemCellRenderer {

    protected ItemCellEditor(ListStepView<?> view) {
        super(view);
    }

    /**
     * Returns the icon of an item row.
     */
    protected abstract Icon getItemIcon(Object item);

    /**
     * Returns the text shown in gray after the name of an item, or null for none.
     */
    protected abstract String getItemDetails(Object item);

    @Override
    protected void customizeStyledLabel(JList list, Object content, int i, boolean isSelected, boolean cellHasFocus) {
        super.customizeStyledLabel(list, content, i, isSelected, cellHasFocus);
        if (content != null) {
            String details = getItemDetails(content);
            String detailText = details == null || details.isEmpty() ? "" : " {" + StyledLabelUtil.escape("(" + details + ")") + ":f:gray}";
            StyledLabelBuilder.setStyledText(this, StyledLabelUtil.escape(content.toString()) + detailText + getItemSuffix(content));
            setIcon(getItemIcon(content));
        }
        refreshStyle();
    }
}
