/*
 * Multiline text dialog that edits a string array as one item per line. formatValue joins the
 * items with line breaks, and parseValue splits the text at each newline. The label names the item
 * type, taken from the property's editor context.
 */
package com.install4j.gui.views.installer.editors2;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;

public class StringArrayEditor extends MultilineTextEditorDialog {
  private static final String DEFAULT_NAME = "string";

  private String itemName = DEFAULT_NAME;

  public StringArrayEditor(BeanEditorPanel owner) {
    super(owner);
  }

  /**
   * The item name comes from the editor context name when that name is not blank. A missing
   * context or a blank name gives the default item name.
   */
  @Override
  public void setEditedProperty(Property property) {
    // Reset first because the dialog is cached and reused, so a name from the previously edited
    // property must not carry over.
    this.itemName = DEFAULT_NAME;
    EditorContext editorContext = property.getEditorContext();
    if (editorContext != null) {
      String name = editorContext.getName();
      if (name.trim().length() > 0) {
        this.itemName = name;
      }
    }
    if (itemName.trim().length() == 0) {
      itemName = DEFAULT_NAME;
    }
    super.setEditedProperty(property);
  }

  @Override
  protected String getLabelText(Property property) {
    return property.getDisplayName() + " (one " + itemName + " per line):";
  }

  @Override
  protected Object parseValue(String text) {
    // Example: "a\nb\n" gives {"a", "b"}, since split drops trailing empty strings, while "a\n\nb"
    // keeps an empty item in the middle.
    return text.split("\n");
  }

  @Override
  protected String formatValue(Object object) {
    String[] array = (String[])object;
    // A null array gives null text, not an empty string.
    if (array == null) {
      return null;
    }
    StringBuilder builder = new StringBuilder();
    for (String s : array) {
      builder.append(s);
      // Every item, including the last, is followed by a newline, so {"a", "b"} becomes "a\nb\n",
      // which parseValue turns back into the same two items.
      builder.append('\n');
    }
    return builder.toString();
  }
}
