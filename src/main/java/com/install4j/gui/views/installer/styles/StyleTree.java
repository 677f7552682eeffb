/*
 * Shows the project's styles, and any groups the project already has, in the styles step. Rows are
 * drawn by two lazily built renderers: one for group configs and one for every other row, both
 * following the large-icon flag from the common styles settings. New styles are picked in a bean
 * selection step and wrapped into style configs. Data transfer is limited to the style flavor, and
 * creating groups is switched off. Two extra actions, set default style and reset styles, are
 * built against the style panel that owns the tree; the first is enabled only while exactly one
 * style row is selected.
 */
package com.install4j.gui.views.installer.styles;

import com.ejt.framework.gui.commands.MenuSpec;
import com.ejt.framework.gui.commands.ToolBarSpec;
import com.ejt.framework.gui.search.SearchableCellComponent;
import com.install4j.api.beans.Bean;
import com.install4j.api.styles.Style;
import com.install4j.config.CommonSettings;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.StyleConfig;
import com.install4j.config.settings.LargeIconsConfig;
import com.install4j.gui.views.installer.beans.BeanSelectionStep;
import com.install4j.gui.views.installer.editors.BeanTreeView;
import com.install4j.gui.views.installer.editors.ConfigTransferHandler;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;
import com.install4j.gui.views.installer.editors.GroupRenderer;
import com.install4j.gui.views.installer.editors.RowHolder;
import com.install4j.runtime.beans.groups.Group;

import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.List;

/**
 * The list of the styles of the project in the styles step. Styles are not grouped here; groups
 * that a project already has are shown with their styles.
 */
public class StyleTree extends BeanTreeView {
    /**
     * Handed to the bean selection step built in buildPanel.
     */
    private static final String STYLES_BEANINFO_PATH = "/com/install4j/gui/views/installer/beaninfos/styles.mf";

    /**
     * Each of these four fields stays null until its private getter below first builds it.
     */
    private StyleCellRenderer styleRenderer;
    private GroupRenderer groupRenderer;
    /**
     * One instance serves the toolbar, the context menu and updateActionStates, so enabling it in
     * one place affects both menus.
     */
    private SetDefaultStyleAction setDefaultStyleAction;
    private ResetStylesAction resetStylesAction;

    public StyleTree(StylePanel stylePanel) {
        super(stylePanel);
        initTable();
    }

    private StylePanel getStylePanel() {
        return (StylePanel)getEditor();
    }

    /**
     * Adds a style that the user selects.
     */
    @Override
    public void addNewRow() {
        addNewItem(BeanKind.STYLE);
    }

    @Override
    public SearchableCellComponent findRowFor(Object userObject) {
        // A tree node is unwrapped to its config entry and any other object is cast to a bean
        // config, so callers must pass one of these two types.
        BeanConfig config = userObject instanceof ConfigTreeNode ? ((ConfigTreeNode)userObject).getEntry() : (BeanConfig)userObject;
        // Group configs get the group renderer and every other value, including null, gets the
        // style renderer, because instanceof is false for null.
        return config instanceof GroupConfig ? getGroupRenderer() : getStyleRenderer();
    }

    @Override
    public List<SearchableCellComponent> getCellComponents() {
        // Calling the getters here builds either renderer that does not exist yet.
        return Arrays.asList(getStyleRenderer(), getGroupRenderer());
    }

    @Override
    protected BeanConfig createConfigItem(Bean itemBean, RowHolder rowHolder) {
        // The selected bean is cast to Style and wrapped with the project's context, so only style
        // beans can reach this method.
        return new StyleConfig(getProjectConfig().getContext(), (Style)itemBean);
    }

    /**
     * Styles have no order constraints towards installed files.
     */
    @Override
    protected boolean isAcceptableBean(Bean bean) {
        return false;
    }

    @Override
    protected BeanSelectionStep buildPanel(BeanKind beanKind, ApplicationType applicationType) {
        // The application type parameter is not used; the step gets the editor, the bean kind and
        // the types required for that kind.
        return new BeanSelectionStep(getEditor(), beanKind, null, getRequiredTypes(beanKind), null) {
            @Override
            protected String getDialogTitle() {
                return STYLES_BEANINFO_PATH;
            }

            @Override
            protected ErrorAwareLabelRenderer getBeanFilter() {
                // Rows in the selection step use a style renderer with small icons, independent of
                // the tree's own icon setting.
                return new StyleCellRenderer(false, this, null);
            }
        };
    }

    @Override
    protected LargeIconsConfig getIconSettings() {
        // The icon size of this tree lives in the styles entry of the common settings, which the
        // renderer getters read when they first build a renderer.
        return CommonSettings.getInstance().getStyles();
    }

    @Override
    protected void refreshIconSize(boolean large) {
        // Both renderers change size together, so style and group rows stay alike; a renderer
        // built by these calls takes the stored flag first and is then set to the given one.
        getStyleRenderer().setLarge(large);
        getGroupRenderer().setLarge(large);
    }

    @Override
    protected boolean isGroupingEnabled() {
        return false;
    }

    /**
     * Not reached, since grouping is disabled for styles.
     */
    @Override
    protected Group createGroup(BeanKind selectedGroupType, Object param) {
        throw new IllegalStateException("Styles cannot be grouped in the styles step");
    }

    @Override
    protected ConfigTransferHandler createActionHelper() {
        return new ConfigTransferHandler<StyleTree>(this) {
            @Override
            protected DataFlavor[] getSupportedFlavors() {
                // The handler supports the style flavor alone, so other bean kinds are not offered
                // or accepted through it.
                return new DataFlavor[]{BeanKind.STYLE.getFlavor()};
            }
        };
    }

    @Override
    protected void fillToolBar(ToolBarSpec layout) {
        super.fillToolBar(layout);
        // Set default goes into toolbar row 2 and reset into row 4, after the rows the superclass
        // fills.
        layout.addAction(getSetDefaultStyleAction(), ROW_2);
        layout.addAction(getResetStylesAction(), ROW_4);
    }

    @Override
    protected void fillContextMenu(MenuSpec menuSpecification) {
        super.fillContextMenu(menuSpecification);
        // Only set default appears in the context menu; reset is reachable from the toolbar alone.
        menuSpecification.addAction(getSetDefaultStyleAction(), MenuSpec.EDITING);
    }

    /**
     * Setting a default style needs a single selected style. The selected row is read here, since
     * the panel learns of a new selection only after this runs.
     */
    @Override
    protected void updateActionStates() {
        super.updateActionStates();
        int[] selection = getSelectedIndices();
        // With two selected rows, no selection, or a single group row, the action is disabled.
        getSetDefaultStyleAction().setEnabled(selection.length == 1 && getItemAt(selection[0]) instanceof StyleConfig);
    }

    private SetDefaultStyleAction getSetDefaultStyleAction() {
        if (setDefaultStyleAction == null) {
            setDefaultStyleAction = new SetDefaultStyleAction(getStylePanel());
        }
        return setDefaultStyleAction;
    }

    private ResetStylesAction getResetStylesAction() {
        if (resetStylesAction == null) {
            resetStylesAction = new ResetStylesAction(getStylePanel());
        }
        return resetStylesAction;
    }

    private StyleCellRenderer getStyleRenderer() {
        if (styleRenderer == null) {
            // The large-icon flag is taken once at creation; later changes arrive through
            // refreshIconSize.
            styleRenderer = new StyleCellRenderer(getIconSettings().isLargeIcons(), this, null);
        }
        return styleRenderer;
    }

    private GroupRenderer getGroupRenderer() {
        if (groupRenderer == null) {
            groupRenderer = new GroupRenderer(getIconSettings().isLargeIcons(), this);
        }
        return groupRenderer;
    }
}
