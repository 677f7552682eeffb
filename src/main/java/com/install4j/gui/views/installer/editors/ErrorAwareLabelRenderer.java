/*
 * Renders a table cell for a bean configuration as a styled label made of an icon, a description,
 * optional wrapper details and an ID suffix. customizeStyledLabel accepts a ConfigTreeNode or a
 * BeanConfig, and any other value gets an error icon and no text. Subclasses supply the fallback
 * icon through getIcon and may override addDescription, showsId and addWrapperDetails to change
 * the text.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.renderers.StyledCellRenderer;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.Install4JGui;
import com.install4j.api.beans.Bean;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JTable;

public abstract class ErrorAwareLabelRenderer extends StyledCellRenderer {
  public static final int ICON_TEXT_GAP = 8;

  public static final Icon ERROR_ICON_24 = Install4JGui.loadIcon("error_24.png");
  public static final Icon ERROR_ICON_16 = Install4JGui.loadIcon("error_16.png");

  private boolean large;
  private ShowIdsOption options;

  protected ErrorAwareLabelRenderer(boolean large, ShowIdsOption options) {
    this.large = large;
    this.options = options;
    setIconTextGap(ICON_TEXT_GAP);
  }

  /**
   * Chooses between the 24-pixel and 16-pixel icons for the cells rendered after this call.
   */
  public void setLarge(boolean large) {
    this.large = large;
  }

  @Override
  public void setLargeIcons(boolean largeIcons) {
    setLarge(largeIcons);
  }

  public abstract Icon getIcon(boolean large, Object bean, BeanConfig config);

  @Override
  protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Style ranges left by the previously rendered cell are cleared, because Swing reuses one
    // renderer for every cell.
    clearStyleRanges();

    Icon icon;

    StyledLabelBuilder builder = new StyledLabelBuilder();

    ConfigTreeNode entry = null;
    BeanConfig config = null;
    if (value instanceof ConfigTreeNode) {
      entry = (ConfigTreeNode) value;
      config = entry.getEntry();
    } else if (value instanceof BeanConfig) {
      config = (BeanConfig) value;
    }
    if (config != null) {
      Bean bean = config.getOrInstantiateBean();

      setEnabled(config.isEnabled());

      // A bean that could not be instantiated shows its class name and an error icon instead of
      // its description.
      if (bean == null) {
        builder.add("Error instantiating ");
        builder.add(config.getBeanClassName());
        icon = large ? ERROR_ICON_24 : ERROR_ICON_16;
      } else {
        addDescription(builder, config);
        // The bean descriptor's icon24x24 or icon16x16 value is used when present; otherwise the
        // subclass icon from getIcon is the default.
        icon = BeanInfoUtils.getDescriptorValue(config.getBeanInfo().getBeanDescriptor(), large ? "icon24x24" : "icon16x16", getIcon(large, bean, config), Icon.class);
      }
      if (entry != null) {
        addWrapperDetails(builder, entry, row);
      }
      // The suffix is skipped when the subclass already shows the ID itself; otherwise a displayed
      // ID of 5 appends " [ID 5]" in the ID colour.
      if (options.isShowIds() && !showsId(config)) {
        String idString = " [ID " + config.getDisplayedId() + "]";
        builder.add(idString, ShowIdsOption.COLOR_ID);
      }
    } else {
      setEnabled(true);
      icon = large ? ERROR_ICON_24 : ERROR_ICON_16;
    }


    builder.configure(this);
    setIcon(icon);
  }

  protected void addDescription(StyledLabelBuilder builder, BeanConfig config) {
    builder.add(config.toString());
  }

  protected boolean showsId(BeanConfig config) {
    return false;
  }

  @SuppressWarnings("unused")
  protected void addWrapperDetails(StyledLabelBuilder builder, ConfigTreeNode configTreeNode, int rowIndex) {

  }

}
