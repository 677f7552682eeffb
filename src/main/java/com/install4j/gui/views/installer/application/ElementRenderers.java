/*
 * Produces icons and styled label text for configuration beans outside any visible table by
 * reusing table cell renderers. Each bean is wrapped in a ConfigTreeNode and passed to the
 * renderer chosen by its type, together with a hidden dummy JTable, and the StyledLabel that comes
 * back is read for its icon or text. The renderers are static and are created once with small
 * icons. They share a single ShowIdsFlag, so the showIds value set by getLabel stays in effect for
 * later calls, including getIcon.
 */
package com.install4j.gui.views.installer.application;

import com.ejt.framework.gui.StyledLabelUtil;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.gui.views.filechooser.ShowIdsFlag;
import com.install4j.gui.views.installer.actions2.ActionIconProvider;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.GroupRenderer;
import com.install4j.gui.views.installer.formcomponent.FormComponentRenderer;
import com.install4j.gui.views.installer.screens.ScreenEditor;
import com.jidesoft.swing.StyledLabel;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ElementRenderers {
    private static ApplicationNodeRenderer applicationRenderer;
    private static ScreenEditor screenRenderer;
    private static ActionIconProvider actionRenderer;
    private static GroupRenderer containerRenderer;
    private static LinkLabelRenderer linkRenderer;
    private static FormComponentRenderer genericRenderer;

    private static JTable dummyTable;
    /**
     * This one flag is handed to all six renderers, so changing it through setShowIds changes the
     * output of every renderer from then on.
     */
    private static ShowIdsFlag rendererOptions = new ShowIdsFlag(false);

    static {
        // The table only fills the table argument the renderer API requires; it is never added to
        // any container.
        dummyTable = new JTable();
        applicationRenderer = new ApplicationNodeRenderer(false, rendererOptions);
        screenRenderer = new ScreenEditor(false, rendererOptions);
        actionRenderer = new ActionIconProvider(false, rendererOptions);
        containerRenderer = new GroupRenderer(false, rendererOptions);
        linkRenderer = new LinkLabelRenderer(false, rendererOptions);
        genericRenderer = new FormComponentRenderer(false, rendererOptions);
    }

    private ElementRenderers() {
    }

    public static Icon getIcon(BeanConfig bean) {
        // The whole label is rendered just to take its icon. Whether IDs appear follows the last
        // getLabel call.
        return createLabel(bean).getIcon();
    }

    public static StyledLabelUtil.StyledLabelData getLabel(BeanConfig bean, boolean showIds) {
        rendererOptions.setShowIds(showIds);
        return new StyledLabelUtil.StyledLabelData(createLabel(bean));
    }

    private static StyledLabel createLabel(BeanConfig bean) {
        TableCellRenderer renderer = getRenderer(bean);
        // The result is cast on the assumption that each renderer returns a StyledLabel. The row
        // is rendered as unselected and unfocused, at row 0 and column 0.
        return (StyledLabel) renderer.getTableCellRendererComponent(dummyTable, new ConfigTreeNode(bean), false, false, 0, 0);
    }

    /**
     * Dispatch is by the first matching instanceof test. A bean of any other type throws
     * IllegalArgumentException, and getIcon and getLabel propagate it.
     */
    private static TableCellRenderer getRenderer(BeanConfig bean) {
        if (bean instanceof ApplicationConfig) {
            return applicationRenderer;
        } else if (bean instanceof ScreenConfig) {
            return screenRenderer;
        } else if (bean instanceof ActionConfig) {
            return actionRenderer;
        } else if (bean instanceof GroupConfig) {
            return containerRenderer;
        } else if (bean instanceof LinkConfig) {
            return linkRenderer;
        } else if (bean instanceof FormComponentConfig) {
            return genericRenderer;
        } else {
            throw new IllegalArgumentException();
        }
    }
}
