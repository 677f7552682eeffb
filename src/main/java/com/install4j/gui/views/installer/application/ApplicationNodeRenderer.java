/*
 * Renders an application node in the configuration tree. It picks one of two icons depending on
 * the improved-tree flag. When the level is zero or more, it also appends a styled suffix with the
 * number of screens that TreeRowUtil counts under the node.
 */
package com.install4j.gui.views.installer.application;

import com.install4j.Install4JGui;
import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;

public class ApplicationNodeRenderer extends ErrorAwareLabelRenderer {

    public static final Icon smallIcon = Install4JGui.loadIcon("application_16.png");
    public static final Icon largeIcon = Install4JGui.loadIcon("application_24.png");

    public ApplicationNodeRenderer(boolean showImprovedTree, ShowIdsOption showIds) {
        super(showImprovedTree, showIds);
    }

    @Override
    public Icon getIcon(boolean showImprovedTree, Object value, BeanConfig bean) {
        return showImprovedTree ? largeIcon : smallIcon;
    }

    @Override
    protected void addWrapperDetails(StyledLabelBuilder sl, ConfigTreeNode node, int level) {
        // Any negative level, such as -1, skips the suffix entirely, so only rows with a real
        // level get the count.
        if (level > -1) {
            int screens = TreeRowUtil.countScreens(node);
            // Zero screens adds nothing, so an application with no screens shows its plain label.
            if (screens > 0) {
                StringBuilder text = new StringBuilder();
                text.append(" (");
                text.append(screens);
                // Singular only for exactly one. A count of 1 yields " (1 screen)" and a count of
                // 3 yields " (3 screens)".
                if (screens == 1) {
                    text.append(" screen");
                } else {
                    text.append(" screens");
                }
                text.append(")");
                // The suffix is passed to the builder with style argument 1, separate from the
                // label text added elsewhere.
                sl.add(text.toString(), 1);
            }
        }
    }
}
