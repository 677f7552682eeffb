package com.install4j.gui.views.filechooser.list;

import com.ejt.framework.gui.StyledLabelUtil;
import com.install4j.config.CommonSettings;
import com.install4j.config.ConfigItem;
import com.install4j.gui.views.filechooser.items.ItemListView;
import com.install4j.gui.views.filechooser.items.ItemRowHandler;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Renders the rows of an item list: the add entry with the view's add icon, every item with its
 * name and, if IDs are shown, its ID.
 */
public class ItemCellRenderer extends StyledListCellRenderer implements ItemRowHandler {

    private ItemListView<?> view;
    private boolean selected;

    public ItemCellRenderer(ItemListView<?> view) {
        this.view = view;
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    }

    public ItemListView<?> getView() {
        return view;
    }

    @Override
    protected void customizeStyledLabel(JList list, Object content, int i, boolean isSelected, boolean cellHasFocus) {
        super.customizeStyledLabel(list, content, i, isSelected, cellHasFocus);
        selected = isSelected;
        if (content == null) {
            StyledLabelBuilder.setStyledText(this, "{" + StyledLabelUtil.escape(view.getAddEntryText()) + ":b}");
            setIcon(view.getAddEntryIcon());
        } else {
            StyledLabelBuilder.setStyledText(this, StyledLabelUtil.escape(content.toString()) + getItemSuffix(content));
            setIcon(null);
        }
    }

    /**
     * Returns the styled " [ID ...]" suffix of an item while IDs are shown, else an empty string.
     */
    protected String getItemSuffix(Object content) {
        if (content instanceof ConfigItem && CommonSettings.getInstance().isShowIds()) {
            return " {" + StyledLabelUtil.escape("[ID " + ((ConfigItem)content).getDisplayedId() + "]") + ":f:gray}";
        }
        return "";
    }

    /**
     * Gives the styled text the foreground of the current selection state.
     */
    protected void refreshStyle() {
        Color foreground = UIManager.getColor(selected ? "List.selectionForeground" : "List.foreground");
        if (foreground != null) {
            setForeground(foreground);
        }
    }
}
