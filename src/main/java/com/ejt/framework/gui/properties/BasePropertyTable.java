package com.ejt.framework.gui.properties;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Property table that can collapse named categories and keeps the child properties that are
 * currently hidden, keyed by the name of their parent property.
 */
public class BasePropertyTable extends PropertyTable {

    private final boolean expandAllowed;
    private final Map<String, List<Property>> hiddenChildren = new HashMap<>();
    private List<String> collapsedCategories = List.of();
    private boolean sectionStyle;

    /**
     * @param expandAllowed whether properties with children can be expanded
     */
    public BasePropertyTable(boolean expandAllowed) {
        this.expandAllowed = expandAllowed;
    }

    public boolean isExpandAllowed() {
        return expandAllowed;
    }

    /**
     * Returns the live map of hidden child properties, keyed by the name of their parent.
     */
    public Map<String, List<Property>> getHiddenChildren() {
        return hiddenChildren;
    }

    /**
     * Returns whether the table is drawn in the style of a section panel.
     */
    public boolean isSectionStyle() {
        return sectionStyle;
    }

    public void setSectionStyle(boolean sectionStyle) {
        this.sectionStyle = sectionStyle;
    }

    /**
     * Collapses the category rows with these names, now and whenever a new model is set. Null
     * collapses none.
     */
    public void setCollapsedCategories(String[] categories) {
        collapsedCategories = categories == null ? List.of() : Arrays.asList(categories);
        applyCollapsedCategories();
    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
        applyCollapsedCategories();
    }

    private void applyCollapsedCategories() {
        if (collapsedCategories == null || !(getModel() instanceof PropertyTableModel)) {
            return;
        }
        PropertyTableModel<?> model = (PropertyTableModel<?>)getModel();
        for (int i = model.getRowCount() - 1; i >= 0; i--) {
            Property property = model.getPropertyAt(i);
            if (property != null && property.isCategoryRow() && collapsedCategories.contains(property.getName())) {
                property.setExpanded(false);
            }
        }
    }
}
