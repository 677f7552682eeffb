/*
 * Renders rows of the launcher list in the launchers step view and supplies the launcher icon for
 * a given configuration. getLauncherIcon chooses an icon from preloaded static sets, first by
 * whether the launcher is external and then by its executable's launcher type, in either 32 or 16
 * pixel size. customizeStyledLabel lets the inherited item renderer prepare the label, then
 * replaces the text and icon only when the row holds a LauncherConfig.
 */
package com.install4j.gui.views.launcher;

import com.ejt.framework.gui.StyledLabelUtil;
import com.exe4j.config.LauncherType;
import com.install4j.Install4JGui;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.LaunchersStepView;
import com.install4j.gui.views.filechooser.list.ItemCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JList;

public class LauncherListCellRenderer extends ItemCellRenderer {
    /**
     * Icons are loaded once per class and shared by every renderer instance; the 32 pixel set is
     * used for list rows.
     */
    private static final Icon launcherIcon32 = Install4JGui.loadIcon("launcher_32.png");
    private static final Icon launcherGuiIcon32 = Install4JGui.loadIcon("launcher_gui_32.png");
    private static final Icon launcherServiceIcon32 = Install4JGui.loadIcon("launcher_service_32.png");
    private static final Icon launcherConsoleIcon32 = Install4JGui.loadIcon("launcher_console_32.png");
    private static final Icon externalLauncherIcon32 = Install4JGui.loadIcon("external_launcher_32.png");

    /**
     * The 16 pixel set is only reached through getLauncherIcon with large set to false.
     */
    private static final Icon launcherIcon16 = Install4JGui.loadIcon("launcher_16.png");
    private static final Icon launcherGuiIcon16 = Install4JGui.loadIcon("launcher_gui_16.png");
    private static final Icon launcherServiceIcon16 = Install4JGui.loadIcon("launcher_service_16.png");
    private static final Icon launcherConsoleIcon16 = Install4JGui.loadIcon("launcher_console_16.png");
    private static final Icon externalLauncherIcon16 = Install4JGui.loadIcon("external_launcher_16.png");

    /**
     * The external flag is checked first, so an external launcher gets the external icon whatever
     * type its executable config holds; GUI, CONSOLE and SERVICE get their own icons, and any
     * other launcher type falls back to the plain launcher icon.
     */
    public static Icon getLauncherIcon(LauncherConfig launcher, boolean large) {
        Icon icon;
        if (launcher.isExternal()) {
            icon = large ? externalLauncherIcon32 : externalLauncherIcon16;
        } else {
            // Only reached for non-external launchers, whose executable config must be present for
            // the type lookup.
            LauncherType launcherType = launcher.getExeConfig().getLauncher().getLauncherType();
            switch (launcherType) {
                case GUI:
                    icon = large ? launcherGuiIcon32 : launcherGuiIcon16;
                    break;
                case CONSOLE:
                    icon = large ? launcherConsoleIcon32 : launcherConsoleIcon16;
                    break;
                case SERVICE:
                    icon = large ? launcherServiceIcon32 : launcherServiceIcon16;
                    break;
                default:
                    icon = large ? launcherIcon32 : launcherIcon16;
            }
        }
        return icon;
    }

    public LauncherListCellRenderer(LaunchersStepView view) {
        super(view);
    }

    @Override
    protected void customizeStyledLabel(JList list, Object content, int i, boolean currentlySorting, boolean cellHasFocus) {
        // The superclass sets up the label first, so rows that are not a LauncherConfig keep
        // whatever it produced.
        super.customizeStyledLabel(list, content, i, currentlySorting, cellHasFocus);

        if (content instanceof LauncherConfig) {
            LauncherConfig launcher = (LauncherConfig) content;
            // The launcher name is escaped before it goes into the styled-text call, so characters
            // in the name are shown as text rather than read as style markup; the item suffix is
            // appended after escaping.
            StyledLabelBuilder.setStyledText(this, StyledLabelUtil.escape(launcher.getName(false)) + getItemSuffix(content));
            setIcon(getLauncherIcon(launcher, true));
        }

        // Runs for every row, including rows that were not customized above.
        refreshStyle();
    }

}
