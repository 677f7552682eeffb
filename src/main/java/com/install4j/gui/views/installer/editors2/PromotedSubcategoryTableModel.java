/*
 * Property table model that lifts the subcategories of a promoted holder property to the top as
 * category rows and removes the holder itself. Reads switch off i18n variable replacement for the
 * duration of the call. Writes notify the bean panel when a category row changes and fire a cell
 * update for action-list rows.
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.properties.BasePropertyTableModel;
import com.ejt.framework.gui.properties.SubcategoryProperty;
import com.install4j.api.beans.ActionList;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.runtime.installer.InstallerVariables;
import com.jidesoft.grid.Property;

import java.util.List;

public class PromotedSubcategoryTableModel extends BasePropertyTableModel<Property> {
  /**
   * Name of the holder property whose subcategory children are promoted; only the first matching
   * holder is processed.
   */
  public static final String PROMOTED_SUBCATEGORIES_NAME = "__i4j_promoted_subcategories";

  private BeanPanel<?> installerEditor;

  public PromotedSubcategoryTableModel(List<Property> properties, BeanPanel<?> installerEditor) {
    super(properties);
    this.installerEditor = installerEditor;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    Property property = getPropertyAt(rowIndex);
    // The global replacement flag is off during the read, and the finally block turns it back on
    // only if it was on before, even when the read throws.
    boolean replaceI18nVariables = InstallerVariables.isReplaceI18nVariables();
    if (replaceI18nVariables) InstallerVariables.setReplaceI18nVariables(false);
    try {
      return super.getValueAt(rowIndex, columnIndex);
    } finally {
      if (replaceI18nVariables) InstallerVariables.setReplaceI18nVariables(true);
    }
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    super.setValueAt(aValue, rowIndex, columnIndex);
    // Editing a category row notifies the editor.
    Property property = getPropertyAt(rowIndex);
    if (property.isCategoryRow()) {
      installerEditor.onPropertyEdited(property);
    }
    if (getPropertyAt(rowIndex).getType() == ActionList.class) {
      // An ActionList cell is fired as updated so it is redrawn with the new value.
      fireTableCellUpdated(rowIndex, columnIndex);
    }
  }

  protected List<Property> buildProperties(List<Property> properties) {
    List<Property> friendlyProperties = super.buildProperties(properties);

    for (Property p : friendlyProperties) {
      if (p.getName().equals(PROMOTED_SUBCATEGORIES_NAME) && p.hasChildren()) {
        List children = p.getChildren();
        for (Object child : children) {
          // insert all properties to top as category rows
          if (child instanceof SubcategoryProperty) {
            SubcategoryProperty subcategoryProperty = (SubcategoryProperty)child;
            // Each child is inserted at index 0, so the children end up in reverse order: children
            // A, B, C appear as C, B, A.
            friendlyProperties.add(0, subcategoryProperty);
            // Clearing the parent makes the subcategory a top-level row.
            subcategoryProperty.setParent(null);
            subcategoryProperty.setCategoryRow(true);
          }
        }
        // The loop ends right after the holder is removed, so the for-each iterator never advances
        // over the changed list.
        friendlyProperties.remove(p);
        break;
      }
    }

    return friendlyProperties;
  }
}
