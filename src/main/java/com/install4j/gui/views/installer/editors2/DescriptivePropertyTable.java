/*
 * Wraps an InstallerPropertyTable in a description pane. Ctrl+Shift+C copies the selected
 * property's name to the clipboard, quoted and followed by the word property. With no property
 * selected, the pane describes the edited bean using its BeanInfo.
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.KeyStrokeUtil;
import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.properties.DescriptionPropertyPane;
import com.install4j.config.beans.BeanConfig;
import com.jidesoft.grid.PropertyTable;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

import javax.swing.JComponent;

public class DescriptivePropertyTable extends DescriptionPropertyPane {
  public DescriptivePropertyTable(InstallerPropertyTable propertyTable) {
    super(propertyTable);
    KeyStrokeUtil.registerKeyAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this, this, e -> {
      PropertyTable pt = getPropertyTable();
      int selectedRow = pt.getSelectedRow();
      // A value of -1 means no row is selected, and then nothing is copied.
      if (selectedRow > -1) {
        StringBuilder sb = new StringBuilder();
        sb.append("\"");
        // Column 0 holds the property name; a row named Caption puts "Caption" property on the
        // clipboard.
        sb.append(pt.getModel().getValueAt(selectedRow, 0));
        sb.append("\" property");
        StringSelection selection = new StringSelection(sb.toString());
        // The selection object is passed as both the clipboard contents and their owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
      }
    }, KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    if (propertyTable.isSectionStyle()) {
      SectionPanels.applySectionStyle(this);
    }
  }

  public void resetDescription() {
    BeanConfig bean = ((InstallerPropertyTable)getPropertyTable()).getInstaller().getBean();
    // Without a bean, the superclass default description is used; for a bean with no BeanInfo, the
    // current description is left unchanged.
    if (bean == null) {
      super.resetDescription();
    } else {
      BeanInfo info = bean.getBeanInfo();
      if (info != null) {
        BeanDescriptor bd = info.getBeanDescriptor();
        updateDescription(bd.getDisplayName(), bd.getShortDescription());
      }
    }
  }
}
