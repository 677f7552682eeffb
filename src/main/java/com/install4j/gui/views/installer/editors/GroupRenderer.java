/*
 * Renders group rows in the config tree. The large flag chooses between two group icons, which are
 * loaded once in a static block and shared by all renderers. Groups with matching child nodes also
 * get a count of those nodes appended.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.Install4JGui;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.GroupConfig;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;

public class GroupRenderer extends ErrorAwareLabelRenderer {
    public static final Icon SMALL_ICON;
    public static final Icon LARGE_ICON;

    static {
        SMALL_ICON = Install4JGui.loadIcon("group_16.png");
        LARGE_ICON = Install4JGui.loadIcon("group_24.png");
    }

    public GroupRenderer(boolean largeIcons, ShowIdsOption showIdsOption) {
        super(largeIcons, showIdsOption);
    }

    @Override
    public Icon getIcon(boolean large, Object value, BeanConfig config) {
        return large ? LARGE_ICON : SMALL_ICON;
    }

    @Override
    protected void addWrapperDetails(StyledLabelBuilder builder, ConfigTreeNode node, int index) {
        // A negative index adds nothing. Otherwise RowUtils counts the nodes under this group that
        // match the group's BeanKind. A count of 3 appends " (3 <plural label>)" and a count of 1
        // appends " (1 <singular label>)"; a count of zero appends nothing.
        if (index > -1) {
            BeanKind descriptor = ((GroupConfig) node.getEntry()).getDescriptor();
            int matchingNodesCount = RowUtils.countMatchingNodes(node, descriptor);
            if (matchingNodesCount > 0) {
                StringBuilder detailBuilder = new StringBuilder();
                detailBuilder.append(" (");
                detailBuilder.append(matchingNodesCount);
                detailBuilder.append(" ");
                String label = descriptor.getLabel(matchingNodesCount > 1);
                detailBuilder.append(label);
                detailBuilder.append(")");
                // The detail text is added with style 1 so it renders differently from the row's
                // name.
                builder.add(detailBuilder.toString(), 1);
            }
        }
    }
}
