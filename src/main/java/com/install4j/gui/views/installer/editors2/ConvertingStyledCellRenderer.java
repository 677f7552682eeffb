/*
 * Table cell renderer that draws a value as a styled label. The label holds the converted text of
 * the value, then a space, then details that each subclass appends. It uses the converter set with
 * setConverter when one is set; otherwise it uses the converter registered for the value's class
 * and the given context.
 */
package com.install4j.gui.views.installer.editors2;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.StyledTableCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;

import javax.swing.JTable;

public abstract class ConvertingStyledCellRenderer extends StyledTableCellRenderer {
  private ObjectConverter converter;
  private ConverterContext context;

  public ConvertingStyledCellRenderer(ConverterContext context) {
    this.context = context;
    setFocusable(false);
    setBorder(ContextSensitiveCellRenderer.getNoFocusBorder());
  }

  public void setConverter(ObjectConverter converter) {
    this.converter = converter;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // Colors, font and border are set after the superclass call so the cell follows the table's
    // selection and focus look.
    ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
    // Made opaque so the installed background color is painted.
    setOpaque(true);
    return this;
  }

  protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Style ranges left from the previously drawn cell are dropped first, since one renderer
    // instance draws many cells.
    clearStyleRanges();
    // With no converter set, value.getClass() requires the value to be non-null.
    ObjectConverter usedConverter = converter != null ? converter : ObjectConverterManager.getConverter(value.getClass(), context);
    ConverterContext usedContext = context != null ? context : ConverterContext.DEFAULT_CONTEXT;
    StyledLabelBuilder styledLabelBuilder = new StyledLabelBuilder();
    styledLabelBuilder.add(usedConverter.toString(value, usedContext));
    styledLabelBuilder.add(" ");
    appendDetails(value, styledLabelBuilder);
    styledLabelBuilder.configure(this);
  }

  public ConverterContext getConverterContext() {
    return context;
  }

  protected abstract void appendDetails(Object value, StyledLabelBuilder builder);
}
