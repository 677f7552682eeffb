/*
 * Builds the property sheet for an element selected in the form component tree. After the base
 * class collects the bean's own properties, onPropertiesCollected appends, for form components
 * only, a visibility script, an initialization script with a reset flag, and an insets property,
 * and then, for every element, the external parametrization properties. Each added property calls
 * getBean each time it reads or writes, so it always works on the bean the sheet currently shows.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.StyleEntry;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.editors.EditorRendererRegistry;
import com.install4j.gui.views.installer.editors.ScriptValueProperty;
import com.install4j.gui.views.installer.editors.TypedProperty;
import com.install4j.gui.views.installer.editors2.ScriptEditorContext;
import com.jidesoft.grid.Property;

import java.awt.Insets;
import java.util.List;

/**
 * Property sheet of a form component. Besides the properties of the bean it shows the visibility
 * and initialization scripts, the insets and the external parametrization of the component.
 */
public class FormComponentProperties extends BeanPanel<FormComponentConfig> {
    public static final String VISIBILITY_SCRIPT_PROPERTY = "__install4j$visibilityScript";
    public static final String INIT_SCRIPT_PROPERTY = "__install4j$initScript";
    public static final String RESET_INIT_ON_PREVIOUS_PROPERTY = "__install4j$resetInitOnPrevious";
    public static final String INSETS_PROPERTY = "__install4j$insets";
    private static final String CATEGORY_VISIBILITY = "Visibility";
    private static final String CATEGORY_INITIALIZATION = "Initialization";
    private static final String CATEGORY_LAYOUT = "Layout";

    /**
     * Kept for the external parametrization properties, which take the form panel as well as this
     * sheet.
     */
    private final FormComponentPanel panel;

    public FormComponentProperties(FormComponentPanel panel) {
        super(panel);
        this.panel = panel;
    }

    @Override
    public BeanKind getConfigRoot() {
        return BeanKind.FORM_COMPONENT;
    }

    @Override
    protected FormComponentConfig createEditedBean(BeanConfig beanConfig) {
        // Returns the given config itself, not a copy, so property edits go straight to that
        // object.
        return (FormComponentConfig)beanConfig;
    }

    @Override
    protected void onPropertiesCollected(List<Property> properties) {
        // super runs first, so the properties added below come after the bean's own properties in
        // the list.
        super.onPropertiesCollected(properties);
        // The panel also shows layout groups, which have no scripts and no insets.
        BeanConfig bean = getBean();
        if (bean instanceof FormComponentConfig) {
            addScriptProperties(properties);
            addInsetsProperty(properties);
        }
        // This also runs for layout groups, and the cast requires every element shown here to be a
        // StyleEntry; it gets the element's updated serialized form.
        ExternalParametrizationProperties.addProperties(properties, ((StyleEntry)bean).updateSerializedElement(), panel, this);
    }

    private void addScriptProperties(List<Property> properties) {
        // The anonymous overrides connect this property to the visibility script of whichever bean
        // getBean returns when the property is read or written.
        Property visibilityProperty = new ScriptValueProperty(VISIBILITY_SCRIPT_PROPERTY, 0) {
            @Override
            protected String getDefaultText() {
                return FormComponentConfig.DEFAULT_VISIBILITY_SCRIPT;
            }

            @Override
            protected String getCurrentText() {
                return getBean().getVisibilityScript(false);
            }

            @Override
            protected void setText(String text) {
                getBean().setVisibilityScript(text);
            }
        };
        visibilityProperty.setCategory(CATEGORY_VISIBILITY);
        visibilityProperty.setDisplayName("Visibility script");
        visibilityProperty.setDescription("A script that decides whether the form component is shown. The script is evaluated when the screen is activated. " +
                "If it is empty or returns true, the form component is visible.");
        // The editor context expects a boolean result, and the script parameters are taken from
        // the bean once, when the property is built.
        visibilityProperty.setEditorContext(new ScriptEditorContext(Boolean.TYPE, getBean().getScriptParameters()));
        properties.add(visibilityProperty);

        Property initProperty = new ScriptValueProperty(INIT_SCRIPT_PROPERTY, 10) {
            @Override
            protected String getDefaultText() {
                return FormComponentConfig.DEFAULT_INIT_SCRIPT;
            }

            @Override
            protected String getCurrentText() {
                return getBean().getInitScript(false);
            }

            @Override
            protected void setText(String text) {
                getBean().setInitScript(text);
            }
        };
        initProperty.setCategory(CATEGORY_INITIALIZATION);
        initProperty.setDisplayName("Initialization script");
        initProperty.setDescription("A script that is executed when the screen is shown for the first time, for example to set the initial state of the form component.");
        // Void.TYPE as the result type: the initialization script returns no value.
        initProperty.setEditorContext(new ScriptEditorContext(Void.TYPE, getBean().getScriptParameters()));
        properties.add(initProperty);

        // A plain Boolean property; its default is a constant of FormComponentConfig, while its
        // value is read from and written to the bean.
        Property resetProperty = new TypedProperty<Boolean>(RESET_INIT_ON_PREVIOUS_PROPERTY, Boolean.class, 20) {
            @Override
            public Boolean getDefaultValue() {
                return FormComponentConfig.DEFAULT_RESET_INIT_ON_PREVIOUS;
            }

            @Override
            public Boolean getCurrentValue() {
                return getBean().isResetInitOnPrevious();
            }

            @Override
            public void applyValue(Boolean value) {
                getBean().setResetInitOnPrevious(value);
            }
        };
        resetProperty.setCategory(CATEGORY_INITIALIZATION);
        resetProperty.setDisplayName("Reset initialization on previous");
        resetProperty.setDescription("If selected, the initialization script is executed again when the user returns to the screen with the \"Previous\" button.");
        properties.add(resetProperty);
    }

    private void addInsetsProperty(List<Property> properties) {
        // Unlike the reset flag, the default insets are asked of the bean each time instead of a
        // shared constant.
        Property insetsProperty = new TypedProperty<Insets>(INSETS_PROPERTY, Insets.class, 30) {
            @Override
            public Insets getDefaultValue() {
                return getBean().getDefaultInsets();
            }

            @Override
            public Insets getCurrentValue() {
                return getBean().getInsets();
            }

            @Override
            public void applyValue(Insets value) {
                getBean().setInsets(value);
            }
        };
        insetsProperty.setCategory(CATEGORY_LAYOUT);
        insetsProperty.setDisplayName("Insets");
        insetsProperty.setDescription("The space around the form component in pixels: top, left, bottom and right.");
        // The editor context is taken from the shared registry rather than built here, unlike the
        // script properties above.
        insetsProperty.setEditorContext(EditorRendererRegistry.formComponentContext);
        properties.add(insetsProperty);
    }
}
