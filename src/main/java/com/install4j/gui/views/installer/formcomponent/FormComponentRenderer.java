/*
 * Renders form component entries with a fixed form component icon. The 24-pixel icon is used for
 * large rendering and the 16-pixel icon otherwise; all other rendering is left to
 * ErrorAwareLabelRenderer.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.Install4JGui;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;

import javax.swing.Icon;

public class FormComponentRenderer extends ErrorAwareLabelRenderer {
  /**
   * Public so that other views can show the same small icon.
   */
  public static final Icon ICON = Install4JGui.loadIcon("formcomponent_16.png");
  private static final Icon LARGE_ICON = Install4JGui.loadIcon("formcomponent_24.png");

  public FormComponentRenderer(boolean largeIcon, ShowIdsOption showIds) {
    super(largeIcon, showIds);
  }

  @Override
  public Icon getIcon(boolean large, Object value, BeanConfig config) {
    return large ? LARGE_ICON : ICON;
  }
}
