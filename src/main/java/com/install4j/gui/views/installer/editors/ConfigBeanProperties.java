/*
 * Extends the bean property panel with properties that do not come from the bean info: an action
 * elevation type selector and, for beans that support styles, a style selector with style override
 * switches nested under it. After the base class collects the property graph,
 * onPropertiesCollected appends these as TypedProperty objects whose getters and setters go
 * straight to the edited bean. Style choices come from the current project and from each enabled
 * merged project that merges styles. Each override switch is tied to one style by a visibility
 * string, either "styleId" or "projectId:styleId". Turning a switch on creates or reuses a
 * StyleOverride on the bean and binds the switch's child properties to that override's bean
 * instance.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.StyledLabelUtil;
import com.ejt.framework.util.BeanInfoUtil;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beans.Bean;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.ElevationType;
import com.install4j.config.beans.ExternalParametrization;
import com.install4j.config.beans.PropertyFilter;
import com.install4j.config.beans.StyleConfig;
import com.install4j.config.beans.StyledEntity;
import com.install4j.config.beans.StyleEntry;
import com.install4j.config.beans.StyleOverride;
import com.install4j.config.ConfigItem2;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.gui.views.installer.editors2.EnumLabelCustomizer;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Property;
import com.jidesoft.introspector.BeanProperty;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class ConfigBeanProperties<T extends StyledEntity> extends BeanPanel<T> {
    public static final String CATEGORY_PRIVILEGES = "Privileges";

    public static final String DEFAULT_STYLE_NAME = "Default style";

    /**
     * hasStyleAncestor finds the style selector by matching STYLE_ID_PROPERTY against property
     * names.
     */
    public static final String ACTION_ELEVATION_TYPE_PROPERTY = "__install4j$actionElevationType";
    public static final String STYLE_ID_PROPERTY = "__install4j$styleId";
    /**
     * A switch's full name is this prefix, the override name, "#" and the visibility string, for
     * example prefix + "Logo#p1:s2".
     */
    public static final String EXTERNAL_PARAMETRIZATION_PROPERTY_PREFIX = "__install4j$externalParametrizationEnabled#";

    /**
     * Priorities passed to TypedProperty; both properties added here use 10.
     */
    private static final Integer ELEVATION_PRIORITY = 10;
    private static final Integer STYLE_PRIORITY = 10;


    protected ConfigBeanProperties(BeanEditorPanel owner) {
        super(owner);
    }

    /**
     * Any property nested at any depth under the style selector reports false, whatever the base
     * class decides.
     */
    @Override
    protected boolean isExpandable(Property property) {
        return super.isExpandable(property) && !hasStyleAncestor(property);
    }

    // true for the override properties nested below the style property
    private boolean hasStyleAncestor(Property property) {
        // Walks up the parent chain and stops at the first parent that is not a Property. For a
        // direct child of the style selector, the first step already matches.
        Expandable parent = property.getParent();

        while (parent instanceof Property) {
            if (Objects.equals(((Property) parent).getName(), STYLE_ID_PROPERTY)) {
                return true;
            }
            parent = parent.getParent();
        }

        return false;
    }

    @Override
    protected void onPropertiesCollected(List<Property> graph) {
        // The base class runs first, so the bean's own properties are already in the graph before
        // these are appended.
        super.onPropertiesCollected(graph);

        if (shouldAddElevationProperty()) {
            addElevationProperty(graph);
        }

        if (getBean().supportsStyles()) {
            addStyleProperties(graph);
        }
    }

    /**
     * Hook for subclasses to leave out the elevation property; GroupPropertiesBase returns true
     * only for one kind of owner.
     */
    protected boolean shouldAddElevationProperty() {
        return true;
    }

    private void addElevationProperty(List<Property> graph) {
        // The allowed constants limit the choices the editor offers and decide whether the
        // property is read-only.
        Object[] enumConstants = addPropertiesTab();
        EditorContext editorContext = createEnumContext(ElevationType.class, enumConstants, new EnumLabelCustomizer() {
            @Override
            public String customizeLabel(Object value, String original) {
                // The INHERIT entry gets the inherited mode appended in the styled form, for
                // example original + " {[X]:f:(128,128,128)}". isStyledLabel returns true so the
                // markup is interpreted. When no inherited mode is known, the plain label is kept.
                if (value == ElevationType.INHERIT) {
                    ElevationType inheritedType = getOwner().getContentPanel().getInheritedMode();
                    if (inheritedType != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(original).append(" {");
                        sb.append("[").append(inheritedType.toString()).append("]:f:(128,128,128)}");
                        return sb.toString();
                    }
                }
                return original;
            }

            @Override
            public boolean isStyledLabel() {
                return true;
            }
        });

        TypedProperty<ElevationType> elevationProp = new TypedProperty<ElevationType>(ACTION_ELEVATION_TYPE_PROPERTY, ElevationType.class, ELEVATION_PRIORITY) {
            @Override
            public ElevationType getDefaultValue() {
                // The default comes from the bean rather than from a fixed constant.
                return getBean().defaultElevationType();
            }

            @Override
            public ElevationType getCurrentValue() {
                return getBean().getElevationType();
            }

            @Override
            public void applyValue(ElevationType value) {
                getBean().setElevationType(value);
            }
        };

        elevationProp.setCategory(CATEGORY_PRIVILEGES);
        elevationProp.setDisplayName("Action elevation type");
        StringBuilder sb = new StringBuilder();
        // Actions get wording that depends on whether the type is fixed. Containers get text that
        // explains how INHERIT passes the choice on to their actions.
        if (getConfigRoot() == BeanKind.ACTION) {
            if (enumConstants.length == 1) {
                sb.append("If the action runs in the elevated helper process.");
            } else {
                sb.append("If the action should run in the elevated helper process.");
            }
        } else {
            sb.append("If any contained actions should run in the elevated helper process, if their")
                    .append(" \"Action elevation type\" property is set to \"")
                    .append(ElevationType.INHERIT).append("\".");
        }
        sb.append("An elevated helper process is available on Windows and macOS if the process has been started without admin privileges and the")
                .append(" \"Request privileges\" action has been configured to require full privileges.");
        // Exactly one allowed constant means the value is fixed, so the property is made read-only
        // and a note is added to its description.
        if (getConfigRoot() == BeanKind.ACTION && enumConstants.length == 1) {
            sb.append("<br><br>Note: For this action, the elevation type is fixed.");
            elevationProp.setEditable(false);
        }
        elevationProp.setDescription(sb.toString());
        elevationProp.setEditorContext(editorContext);
        graph.add(elevationProp);
    }

    /**
     * Returns the elevation types to offer. Only when the bean descriptor sets
     * restrictActionElevationType is the list narrowed. In that case fullPrivilegesRequired gives
     * just ELEVATE. Otherwise the descriptor's defaultActionElevationType, or INHERIT when it is
     * not set, is mapped by id to a single ElevationType. If that mapping yields null, all
     * constants are offered.
     */
    protected Object[] addPropertiesTab() {
        BeanDescriptor beanDescriptor = getBean().getBeanInfo().getBeanDescriptor();
        boolean restrictActionElevationType = BeanInfoUtil.getDescriptorValue(beanDescriptor, "restrictActionElevationType", Boolean.FALSE, Boolean.class);
        if (restrictActionElevationType) {
            if (BeanInfoUtil.getDescriptorValue(beanDescriptor, "fullPrivilegesRequired", Boolean.FALSE, Boolean.class)) {
                return new Object[]{ElevationType.ELEVATE};
            } else {
                // Maps between the API enum and the config enum by id, not by ordinal or name.
                ElevationType defaultType = ElevationType.getById(BeanInfoUtil.getDescriptorValue(beanDescriptor, "defaultActionElevationType", ActionElevationType.INHERIT, ActionElevationType.class).getId());
                if (defaultType != null) {
                    return new Object[]{defaultType};
                }
            }
        }
        return ElevationType.class.getEnumConstants();
    }

    /**
     * Builds one selector item per enabled style of this project, with the style id as its id.
     * Then, for each enabled merged project that merges styles, it adds an item per style with the
     * id "projectId:styleId". An IOException while opening a merged project is printed, that
     * project is skipped, and the remaining projects are still processed.
     */
    private void addStyleProperties(List<Property> l) {
        List<OverrideItem> overrideItems = new ArrayList<>();
        ProjectTemplateConfig template = getProject();
        for (StyleConfig styleConfig : template.getPathConfig().getEnabledStyles()) {
            overrideItems.add(new OverrideItem(styleConfig));
        }

        for (ProjectConfig projectConfig : template.getApplicationConfig().getMergeSettings().getProjects()) {
            if (projectConfig.isEnabled() && projectConfig.isMergeStyles()) {
                try {
                    for (StyleConfig styleConfig : template.openProject(projectConfig).getPathConfig().getEnabledStyles()) {
                        overrideItems.add(new OverrideItem(styleConfig, projectConfig));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The third argument is the styled "Inherit from parent" label built by
        // checkVisibilityChanged.
        addSelector(STYLE_ID_CONTEXT.getName(), overrideItems, checkVisibilityChanged());
        TypedProperty<String> styleIdProperty = new TypedProperty<String>(STYLE_ID_PROPERTY, String.class, STYLE_PRIORITY) {
            @Override
            public String getDefaultValue() {
                // An empty style id is the default; it is what the inherit entry stands for.
                return "";
            }

            @Override
            public String getCurrentValue() {
                return getBean().getStyleId();
            }

            @Override
            public void applyValue(String value) {
                getBean().setStyleId(value);
            }
        };

        styleIdProperty.setEditorContext(STYLE_ID_CONTEXT);

        styleIdProperty.setCategory("GUI Options");
        styleIdProperty.setDisplayName("Style");
        styleIdProperty.setDescription("The default screen style for this installer application. Screens and screen groups can override this style.");
        l.add(styleIdProperty);

        // Switches for the project's own styles get a null project id and those of merged projects
        // get the project id. Their visibility strings therefore equal the selector item ids built
        // above.
        addOverrideProperties(template, styleIdProperty, null);
        for (ProjectConfig projectConfig : template.getApplicationConfig().getMergeSettings().getProjects()) {
            if (projectConfig.isEnabled() && projectConfig.isMergeStyles()) {
                try {
                    addOverrideProperties(template.openProject(projectConfig), styleIdProperty, projectConfig.getId());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For each enabled style, later entries whose parametrization name repeats an earlier one are
     * removed from the list returned by getStyleEntries, and each is reported on stderr. The first
     * entry with a name is kept, so each name yields at most one switch per style.
     */
    private void addOverrideProperties(ProjectTemplateConfig project, Property styleIdProperty, String projectId) {
        for (StyleConfig styleConfig : project.getPathConfig().getEnabledStyles()) {
            List<StyleEntry> entries = styleConfig.getStyleEntries();
            Set<String> names = new HashSet<>();
            for (Iterator<StyleEntry> it = entries.iterator(); it.hasNext(); ) {
                String name = it.next().getExternalParametrization().getExternalParametrizationName();
                if (names.contains(name)) {
                    System.err.println("Duplicate override name " + name);
                    it.remove();
                }
                names.add(name);
            }
            // Example: project id "p1" and style id "s2" give "p1:s2"; a style of the current
            // project gives just "s2".
            String visibilityString = projectId != null ? projectId + ":" + styleConfig.getId() : styleConfig.getId();
            for (StyleEntry styleEntry : entries) {
                addOverrideProperty(styleEntry, visibilityString, styleIdProperty);
            }
        }
    }

    /**
     * The switch's current value is true only when an override with this name exists and is
     * enabled. Applying true creates the override if needed, enables it and binds the children to
     * it. Applying false only disables the override and leaves it in place on the bean.
     */
    private void addOverrideProperty(StyleEntry styleEntry, String visibilityString, Property styleIdProperty) {
        String name = styleEntry.getExternalParametrization().getExternalParametrizationName();
        List<Property> children = createOverrideChildren(styleEntry);
        TypedProperty<Boolean> enabledProperty = new TypedProperty<Boolean>(EXTERNAL_PARAMETRIZATION_PROPERTY_PREFIX + name + "#" + visibilityString, Boolean.class) {
            @Override
            public Boolean getDefaultValue() {
                return Boolean.FALSE;
            }

            @Override
            public Boolean getCurrentValue() {
                StyleOverride styleOverride = getBean().findOverride(name);
                return styleOverride != null && styleOverride.isEnabled();
            }

            @Override
            public void applyValue(Boolean value) {
                StyleOverride styleOverride = getOrCreateOverride(name);
                styleOverride.setEnabled(value);
                if (value) {
                    applyStyleOverride(styleOverride, styleEntry, children);
                }
            }
        };
        enabledProperty.setDisplayName(name);
        enabledProperty.setDescription("A form component in the selected style is configured to allow customization of selected properties.");
        // The switch is visible only when the visibility mode equals its visibility string, which
        // is the same string used as the id of the matching selector item.
        enabledProperty.setVisibilityDiscriminator((propertyGraph, visibilityMode) -> visibilityMode.equals(visibilityString));
        styleIdProperty.addChild(enabledProperty);
        for (Property p : children) {
            enabledProperty.addChild(p);
        }
        // If the switch is already on when the panel is built, the children are bound to the
        // existing override's bean right away instead of waiting for a toggle.
        if ((Boolean) enabledProperty.getValue()) {
            applyStyleOverride(getOrCreateOverride(name), styleEntry, children);
        }
    }

    /**
     * Looks the override up by name. If none exists, a new one with that name is added to the
     * bean, so later lookups, and repeated calls, return the same object.
     */
    public StyleOverride getOrCreateOverride(String name) {
        StyleOverride styleOverride = getBean().findOverride(name);
        if (styleOverride == null) {
            styleOverride = new StyleOverride(getProject());
            styleOverride.setName(name);
            getBean().addOverride(styleOverride);
        }
        return styleOverride;
    }

    /**
     * Records the entry on the override, then points every nested BeanProperty at the override's
     * own bean instance. From then on, edits to the children change the override and not the
     * style.
     */
    public void applyStyleOverride(StyleOverride styleOverride, StyleEntry styleEntry, List<Property> properties) {
        styleOverride.setStyleEntry(styleEntry);
        Bean custom = styleOverride.getBeanConfig().getOrInstantiateBean();
        setBeanInstance(properties, custom);
    }

    /**
     * Recurses depth-first into the children of each BeanProperty. Elements that are not
     * BeanProperty objects are skipped together with anything under them, and a null child list
     * ends the recursion.
     */
    public void setBeanInstance(@NotNull List<?> l, @NotNull Bean bean) {
        for (Object o : l) {
            if (o instanceof BeanProperty) {
                BeanProperty beanProperty = (BeanProperty) o;
                beanProperty.setInstance(bean);
                List children = beanProperty.getChildren();
                if (children != null) {
                    setBeanInstance(children, bean);
                }
            }
        }
    }

    @NotNull
    protected List<Property> createOverrideChildren(StyleEntry styleEntry) {
        BeanConfig config = styleEntry.getBeanConfig();
        List<PropertyDescriptor> descriptors = getInheritableDescriptors(config, styleEntry.getExternalParametrization());
        List<Property> children = new ArrayList<>();
        // The predicate is true exactly for descriptors outside the inheritable list. A fresh map
        // is passed on each call, so nothing is shared between override entries.
        collectProperties(config, children, new HashMap<>(), descriptor -> !descriptors.contains(descriptor));
        return children;
    }

    /**
     * Keeps, in bean info order, the descriptors whose names the parametrization mode's filter
     * matches against the configured property names.
     */
    private List<PropertyDescriptor> getInheritableDescriptors(BeanConfig config, ExternalParametrization externalParametrization) {
        PropertyFilter propertyFilter = externalParametrization.getExternalParametrizationMode();
        List<PropertyDescriptor> inheritableDescriptors = new ArrayList<>();
        for (PropertyDescriptor pd : config.getBeanInfo().getPropertyDescriptors()) {
            if (propertyFilter.matches(pd.getName(), externalParametrization.getPropertyNames())) {
                inheritableDescriptors.add(pd);
            }
        }
        return inheritableDescriptors;
    }

    /**
     * Builds the styled inherit label, for example "Inherit from parent {[Default
     * style]:f:(128,128,128)}" when no enclosing style exists.
     */
    protected String checkVisibilityChanged() {
        StringBuilder sb = new StringBuilder();
        sb.append("Inherit from parent {[");
        StyleConfig styleConfig = getOwner().getContentPanel().getEnclosingSettings();
        if (styleConfig != null) {
            sb.append(describeBean(styleConfig, false));
        } else {
            sb.append(DEFAULT_STYLE_NAME);
        }
        sb.append("]:f:(128,128,128)}");
        return sb.toString();
    }

    /**
     * A selector entry for one style. For a merged project, both its id and its display name carry
     * the project, for example the display name "Project: Style".
     */
    private class OverrideItem extends ConfigItem2 implements StyledLabelUtil.StyledTextProvider {
        public OverrideItem(StyleConfig styleConfig) {
            this(styleConfig, null);
        }

        public OverrideItem(StyleConfig styleConfig, ProjectConfig projectConfig) {
            super(styleConfig.getRoot(), "", projectConfig == null ? styleConfig.getId() : projectConfig.getId() + ":" + styleConfig.getId());
            String name = describeBean(styleConfig, true);
            if (projectConfig == null) {
                setDisplayName(name);
            } else {
                setDisplayName(projectConfig.getDisplayName(false) + ": " + name);
            }
        }

        @Override
        public String getStyledText() {
            // The display name doubles as styled text for rendering.
            return getDisplayName(false);
        }
    }
}
