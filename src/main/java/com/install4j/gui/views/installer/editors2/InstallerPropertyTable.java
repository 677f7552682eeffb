/*
 * Property table that keeps a reference to the bean panel it edits; DescriptivePropertyTable
 * reaches the edited bean through getInstaller.
 */
package com.install4j.gui.views.installer.editors2;

import com.ejt.framework.gui.properties.BasePropertyTable;
import com.install4j.gui.views.installer.editors.BeanPanel;

public class InstallerPropertyTable extends BasePropertyTable {
  private BeanPanel installer;

  public InstallerPropertyTable(BeanPanel installer, boolean useDefaultController) {
    super(useDefaultController);
    this.installer = installer;
  }

  public BeanPanel getInstaller() {
    return installer;
  }
}
