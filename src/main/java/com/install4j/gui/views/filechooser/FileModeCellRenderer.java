/*
 * Colors a table cell's path text by the Mode that TextFileEditor.determineMode works out from the
 * trimmed cell value and the base config.
 */
package com.install4j.gui.views.filechooser;

import com.ejt.framework.gui.table.BasicTableCellRenderer;
import com.exe4j.config.BaseConfigProvider;

import java.awt.Component;

import javax.swing.JTable;

public class FileModeCellRenderer extends BasicTableCellRenderer {
    private BaseConfigProvider config;

    public FileModeCellRenderer(BaseConfigProvider config) {
        this.config = config;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object o, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(jTable, o, isSelected, hasFocus, row, column);

        TextFileEditor.Mode mode = TextFileEditor.determineMode(o.toString().trim(), config);

        // Selected rows keep the selection foreground from the base renderer. Other rows turn red
        // for CREATE and UNCREATEABLE.
        if (!isSelected) {
            setForeground(mode.getTextColor());
        }

        return this;
    }
}
