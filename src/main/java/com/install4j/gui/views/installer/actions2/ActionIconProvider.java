/*
 * Supplies the action icon for the inherited label renderer, choosing between two icons loaded
 * once when the class loads.
 */
package com.install4j.gui.views.installer.actions2;

import com.install4j.Install4JGui;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;

import javax.swing.Icon;

public class ActionIconProvider extends ErrorAwareLabelRenderer {
    public static final Icon smallIcon = Install4JGui.loadIcon("action_16.png");
    public static final Icon largeIcon = Install4JGui.loadIcon("action_24.png");

    public ActionIconProvider(boolean largeIcon, ShowIdsOption showIdsOption) {
        super(largeIcon, showIdsOption);
    }

    @Override
    public Icon getIcon(boolean large, Object value, BeanConfig beanConfig) {
        return large ? largeIcon : smallIcon;
    }
}
