/*
 * Renders a link row as styled text. A non-blank comment comes first and wraps the rest in
 * brackets. After it comes "Link to" with the target's name in blue, a bold count of matching
 * elements when there is more than one, an optional ID tag, and the merged project name for links
 * that are not local. A link without a resolvable target shows as red "Broken link" with an error
 * icon. The value may be a ConfigTreeNode row or a bare bean, but only a row can produce a count,
 * since counting needs the surrounding tree.
 */
package com.install4j.gui.views.installer.application;

import com.ejt.framework.gui.renderers.StyledCellRenderer;
import com.install4j.Install4JGui;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;
import com.install4j.gui.views.installer.editors.RowUtils;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;

public class LinkLabelRenderer extends StyledCellRenderer {
    public static final Icon SMALL_ICON = Install4JGui.loadIcon("link_16.png");
    public static final Icon LARGE_ICON = Install4JGui.loadIcon("link_24.png");

    /**
     * A fixed dark blue is used for both the target name and the count suffix.
     */
    private static final Color LINK_COLOR = new Color(0, 0, 192);

    private ShowIdsOption displayOptions;
    private boolean useLargeIcon;

    public LinkLabelRenderer(boolean useLargeIcon, ShowIdsOption displayOptions) {
        this.useLargeIcon = useLargeIcon;
        this.displayOptions = displayOptions;
    }

    public void setLargeIcon(boolean useLargeIcon) {
        this.useLargeIcon = useLargeIcon;
    }

    @Override
    public void setLargeIcons(boolean largeIcons) {
        setLargeIcon(largeIcons);
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // One renderer instance paints every cell, so the style ranges left from the previous cell
        // are cleared before building new text.
        clearStyleRanges();
        StyledLabelBuilder styledLabelBuilder = new StyledLabelBuilder();

        ConfigTreeNode groupRow = null;
        LinkConfig linkConfig = null;

        Object userObject = value;
        if (userObject instanceof ConfigTreeNode) {
            groupRow = (ConfigTreeNode) userObject;
            // Both casts assume the value is a link; a row or bean of another type throws
            // ClassCastException.
            linkConfig = (LinkConfig) groupRow.getEntry();
        } else if (userObject instanceof BeanConfig) {
            linkConfig = (LinkConfig) userObject;
        }

        if (linkConfig != null) {
            String linkComment = linkConfig.getComment(false);
            // For example, the comment "Setup" gives "Setup [Link to …]"; the closing bracket is
            // appended at the end under the same non-blank test.
            if (linkComment.trim().length() > 0) {
                styledLabelBuilder.add(linkComment);
                styledLabelBuilder.add(" [");
            }
        }

        Icon icon;
        if (linkConfig != null && linkConfig.getLinkedConfig() != null) {
            BeanConfig linkedBean = linkConfig.getLinkedConfig();
            String linkId = linkConfig.getLinkedId();
            BeanKind beanKind = linkConfig.getDescriptor();

            styledLabelBuilder.add("Link to ");

            // The count stays 0 for a bare bean or for row -1, so no count suffix appears in those
            // cases.
            int linkCount = 0;
            if (row > -1 && groupRow != null) {
                // The target row is looked up from the link's row with findRowByIdFrom, and the
                // nodes of the link's descriptor kind are counted from that row. For instance, a
                // count of 3 appends " (3 " plus the kind's label and ")", while a count of 0 or 1
                // appends nothing.
                ConfigTreeNode linkRow = TreeRowUtil.findRowByIdFrom(linkId, groupRow);
                if (linkRow != null) {
                    linkCount = RowUtils.countMatchingNodes(linkRow, beanKind);
                }
            }
            styledLabelBuilder.add(linkedBean.toString(), LINK_COLOR);
            if (linkCount > 1 && groupRow != null) {
                StringBuilder linkString = new StringBuilder();
                linkString.append(" (");
                linkString.append(linkCount);
                linkString.append(" ");

                linkString.append(beanKind.getLabel(true));
                linkString.append(")");
                styledLabelBuilder.add(linkString.toString(), Font.BOLD, LINK_COLOR);
            }

            // A disabled link is drawn disabled; the broken-link branch always draws enabled.
            setEnabled(linkConfig.isEnabled());
            icon = useLargeIcon ? LARGE_ICON : SMALL_ICON;

            if (displayOptions.isShowIds()) {
                styledLabelBuilder.add(" [ID " + linkConfig.getDisplayId() + "]", ShowIdsOption.COLOR_ID);
            }

            // Only links that are not local name a project: the merged project's name when it is
            // known, otherwise "in missing project".
            if (!linkConfig.isLocal()) {
                ProjectConfig mergedConfig = linkConfig.getMergedProject();
                if (mergedConfig != null) {
                    styledLabelBuilder.add(" in project \"");
                    styledLabelBuilder.add(mergedConfig.getName(false));
                    styledLabelBuilder.add("\"");
                } else {
                    styledLabelBuilder.add(" in missing project");
                }
            }
        } else {
            setEnabled(true);
            styledLabelBuilder.add("Broken link", Color.RED);
            icon = useLargeIcon ? ErrorAwareLabelRenderer.ERROR_ICON_24 : ErrorAwareLabelRenderer.ERROR_ICON_16;
        }

        if (linkConfig != null && linkConfig.getComment(false).trim().length() > 0)
            styledLabelBuilder.add("]");

        styledLabelBuilder.configure(this);
        setIcon(icon);
    }
}
