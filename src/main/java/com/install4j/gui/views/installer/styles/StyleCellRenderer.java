package com.install4j.gui.views.installer.styles;

import com.install4j.Install4JGui;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;

/**
 * Renders styles with the style icon; the default style of the project is marked as such.
 */
public class StyleCellRenderer extends ErrorAwareLabelRenderer {
    public static final Icon ICON = Install4JGui.loadIcon("style_16.png");
    private static final Icon LARGE_ICON = Install4JGui.loadIcon("style_24.png");
    private static final Color DEFAULT_MARKER_COLOR = new Color(128, 128, 128);

    private final InstallerGuiConfig installerGuiConfig;

    /**
     * @param installerGuiConfig the configuration whose default style is marked, or null for the
     *                           configuration of the project of each rendered style
     */
    public StyleCellRenderer(boolean largeIcon, ShowIdsOption showIdsOption, InstallerGuiConfig installerGuiConfig) {
        super(largeIcon, showIdsOption);
        this.installerGuiConfig = installerGuiConfig;
    }

    @Override
    public Icon getIcon(boolean large, Object value, BeanConfig beanConfig) {
        return large ? LARGE_ICON : ICON;
    }

    @Override
    protected void addDescription(StyledLabelBuilder builder, BeanConfig config) {
        super.addDescription(builder, config);
        InstallerGuiConfig guiConfig = installerGuiConfig != null ? installerGuiConfig : config.getRootConfig().getPathConfig();
        if (config.getId().equals(guiConfig.getDefaultStyleId())) {
            builder.add(" (default)", Font.ITALIC, DEFAULT_MARKER_COLOR);
        }
    }
}
