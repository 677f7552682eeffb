/*
 * Shows a form's form components and layout groups as a tree, and supplies the parts that
 * BeanTreeView calls to build and edit it: configs for newly chosen beans and groups, the
 * selection step for adding components, the icon settings and a transfer handler. Two renderers
 * draw the rows, groups with GroupRenderer and everything else with FormComponentRenderer. They
 * are created lazily with the current icon size and resized together by refreshIconSize. When a
 * group is pasted, its whole subtree is rebuilt as child rows.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.ejt.framework.gui.search.SearchableCellComponent;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.CommonSettings;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.FormComponentGroupConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.settings.LargeIconsConfig;
import com.install4j.gui.views.installer.application.TreeRowUtil;
import com.install4j.gui.views.installer.beans.BeanSelectionStep;
import com.install4j.gui.views.installer.editors.BeanTreeView;
import com.install4j.gui.views.installer.editors.ConfigTransferHandler;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.ErrorAwareLabelRenderer;
import com.install4j.gui.views.installer.editors.GroupRenderer;
import com.install4j.gui.views.installer.editors.RowHolder;
import com.install4j.runtime.beans.groups.FormComponentGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.VerticalFormComponentGroup;
import com.jidesoft.grid.ExpandableRow;

import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.List;

/**
 * The tree of the form components and layout groups of a form in the form components dialog.
 */
public class FormComponentTree extends BeanTreeView {
    private static final String FORM_COMPONENTS_BEANINFO_PATH = "/com/install4j/gui/views/installer/beaninfos/formcomponents.mf";

    /**
     * Both renderers stay null until their getter first runs, so code here goes through
     * getComponentRenderer and getGroupRenderer rather than reading these fields.
     */
    private FormComponentRenderer componentRenderer;
    private GroupRenderer groupRenderer;

    public FormComponentTree(FormComponentPanel formComponentPanel) {
        super(formComponentPanel);
        initTable();
    }

    /**
     * Adds a form component that the user selects.
     */
    @Override
    public void addNewRow() {
        addNewItem(BeanKind.FORM_COMPONENT);
    }

    @Override
    public SearchableCellComponent findRowFor(Object userObject) {
        // Takes either a tree node, which is unwrapped to its entry, or a BeanConfig itself; any
        // other type fails the cast with a ClassCastException.
        BeanConfig config = userObject instanceof ConfigTreeNode ? ((ConfigTreeNode)userObject).getEntry() : (BeanConfig)userObject;
        // Any GroupConfig gets the group renderer; every other config, including null, gets the
        // form component renderer.
        return config instanceof GroupConfig ? getGroupRenderer() : getComponentRenderer();
    }

    @Override
    public List<SearchableCellComponent> getCellComponents() {
        return Arrays.asList(getComponentRenderer(), getGroupRenderer());
    }

    @Override
    protected BeanConfig createConfigItem(Bean itemBean, RowHolder rowHolder) {
        // The cast assumes that the chosen bean is a FormComponent, which holds for beans offered
        // by the form component selection step; rowHolder is not used.
        return new FormComponentConfig(getProjectConfig().getContext(), (FormComponent)itemBean);
    }

    /**
     * Form components have no order constraints towards installed files.
     */
    @Override
    protected boolean isAcceptableBean(Bean bean) {
        return false;
    }

    @Override
    protected BeanSelectionStep buildPanel(BeanKind beanKind, ApplicationType applicationType) {
        // The applicationType argument is not passed on; the step receives null for the
        // application type and for its last argument.
        return new BeanSelectionStep(getEditor(), beanKind, null, getRequiredTypes(beanKind), null) {
            @Override
            protected String getDialogTitle() {
                return FORM_COMPONENTS_BEANINFO_PATH;
            }

            @Override
            protected ErrorAwareLabelRenderer getBeanFilter() {
                return new FormComponentRenderer(false, this);
            }
        };
    }

    @Override
    protected LargeIconsConfig getIconSettings() {
        return CommonSettings.getInstance().getFormComponents();
    }

    @Override
    protected void refreshIconSize(boolean large) {
        // Both renderers are resized in one call so that group rows and component rows keep the
        // same icon size; the getters create a renderer that does not exist yet.
        getComponentRenderer().setLarge(large);
        getGroupRenderer().setLarge(large);
    }

    /**
     * Creates a group of the class that is passed as parameter, by default a vertical group.
     */
    @Override
    protected Group createGroup(BeanKind selectedGroupType, Object param) {
        // Only a Class object for FormComponentGroup or one of its subclasses is instantiated;
        // null, any other object or an unrelated class falls through to a vertical group, and
        // selectedGroupType is not consulted. For example, a param of
        // VerticalFormComponentGroup.class is created by reflection, while the string "x" yields a
        // new VerticalFormComponentGroup.
        if (param instanceof Class && FormComponentGroup.class.isAssignableFrom((Class<?>)param)) {
            try {
                // Needs a no-argument constructor; a missing one, an abstract class or an
                // inaccessible constructor raises a ReflectiveOperationException, which is
                // rethrown below with the class name.
                return (Group)((Class<?>)param).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("The group " + ((Class<?>)param).getName() + " cannot be created", e);
            }
        }
        return new VerticalFormComponentGroup();
    }

    @Override
    protected GroupConfig createGroupItem(Group group) {
        // createGroup only ever returns FormComponentGroup instances, so this cast holds for
        // groups made there.
        return new FormComponentGroupConfig(getProjectConfig().getContext(), (FormComponentGroup)group);
    }

    @Override
    protected ConfigTransferHandler createActionHelper() {
        return new ConfigTransferHandler<FormComponentTree>(this) {
            @Override
            protected DataFlavor[] getSupportedFlavors() {
                return new DataFlavor[]{BeanKind.FORM_COMPONENT.getFlavor()};
            }

            /**
             * Adds the rows of the children of a pasted group.
             */
            @Override
            protected ConfigTreeNode createItem(BeanConfig beanConfig, ExpandableRow insertParent) {
                // A null node means that the base handler created nothing, so the children are
                // skipped as well.
                ConfigTreeNode node = super.createItem(beanConfig, insertParent);
                if (node != null && beanConfig instanceof GroupConfig) {
                    // Each direct child is added with all of its descendants, so a pasted nested
                    // group appears with its full subtree.
                    for (BeanConfig child : (List<BeanConfig>)((GroupConfig)beanConfig).getBeanConfigs()) {
                        TreeRowUtil.addElementWithChildren(node, child);
                    }
                }
                return node;
            }
        };
    }

    private FormComponentRenderer getComponentRenderer() {
        // The icon size is read once, at creation; later changes arrive through refreshIconSize.
        if (componentRenderer == null) {
            componentRenderer = new FormComponentRenderer(getIconSettings().isLargeIcons(), this);
        }
        return componentRenderer;
    }

    private GroupRenderer getGroupRenderer() {
        if (groupRenderer == null) {
            groupRenderer = new GroupRenderer(getIconSettings().isLargeIcons(), this);
        }
        return groupRenderer;
    }
}
