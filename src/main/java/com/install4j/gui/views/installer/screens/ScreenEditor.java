package com.install4j.gui.views.installer.screens;

import com.install4j.Install4JGui;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;
import com.install4j.gui.views.filechooser.ShowIdsOption;

import javax.swing.Icon;

/**
 * Renders screens in the screens and actions tree and in reports with the screen icon, unless
 * the bean info of the screen has its own icon.
 */
public class ScreenEditor extends ErrorAwareLabelRenderer {
    public static final Icon ICON = Install4JGui.loadIcon("screen_16.png");
    private static final Icon LARGE_ICON = Install4JGui.loadIcon("screen_24.png");

    public ScreenEditor(boolean largeIcon, ShowIdsOption showIdsOption) {
        super(largeIcon, showIdsOption);
    }

    @Override
    public Icon getIcon(boolean large, Object value, BeanConfig beanConfig) {
        return large ? LARGE_ICON : ICON;
    }
}
