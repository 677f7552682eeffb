/*
 * Provides static helpers for building the form component configs of a form: finding or creating
 * beans of a given class in an existing config tree, adjusting insets, and building label, header,
 * HTML display and console handler configs. When a bean of the exact class already exists in the
 * given configs, the header and HTML display helpers reuse it. They wrap it in a new
 * FormComponentConfig and set up its external parametrization so that only the listed properties
 * are exposed, under a given name.
 */
package com.install4j.config.beans;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.runtime.beans.formcomponents.ConsoleHandlerFormComponent;
import com.install4j.runtime.beans.formcomponents.HtmlDisplayFormComponent;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;

import java.awt.Insets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FormComponents {
    String INITIALIZER_TAG = "formComponentsInitializer";
    String FORM_TEMPLATE_TAG = "formTemplate";

    @NotNull
    List<BeanConfig> createFormComponentConfigs(ProjectTemplateConfig projectConfig, List<BeanConfig> configs);

    @NotNull
    static <T extends FormComponent> T findOrCreateFormComponent(@Nullable List<BeanConfig> configs, Class<T> clazz) {
        final T oldFc = findFormComponent(configs, clazz);
        // An existing bean is returned as is, so the caller changes the same bean object that the
        // old config also holds.
        if (oldFc != null) {
            return oldFc;
        }
        try {
            // Uses the public no-argument constructor and rethrows reflective failures unchecked.
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    static <T extends FormComponent> T findFormComponent(@Nullable List<BeanConfig> configs, Class<T> clazz) {
        if (configs == null) {
            return null;
        }
        // The search is depth-first: each config's bean is checked before that config's nested
        // contents if it is a group, and the first match wins.
        for (BeanConfig config : configs) {
            // Instantiates any bean that has not been created yet.
            final Bean bean = config.getOrInstantiateBean();
            // The class comparison is exact, so a subclass of clazz does not match.
            if (clazz == bean.getClass()) {
                return clazz.cast(bean);
            }
            if (config instanceof GroupConfig) {
                T found = findFormComponent(((GroupConfig<?>) config).getBeanConfigs(), clazz);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void removeFormComponents(@Nullable List<BeanConfig> configs, Class<? extends FormComponent> clazz) {
        if (configs != null) {
            // Only the given list is searched, not configs nested in groups, and matching is by
            // exact class.
            configs.removeIf(fcc -> fcc.getOrInstantiateBean().getClass() == clazz);
        }
    }

    static FormComponentConfig setTopInset(FormComponentConfig labelConfig, int topInset) {
        // getInsets returns a new object, so it can be changed here and handed back; setInsets
        // fires an event only if the value actually changed.
        final Insets insets = labelConfig.getInsets();
        insets.top = topInset;
        labelConfig.setInsets(insets);
        return labelConfig;
    }

    static FormComponentConfig setBottomInset(FormComponentConfig labelConfig, int bottomInset) {
        final Insets insets = labelConfig.getInsets();
        insets.bottom = bottomInset;
        labelConfig.setInsets(insets);
        return labelConfig;
    }

    static FormComponentConfig createI8nLabelComponent(String text, boolean guiOnly, boolean bottomInset, ProjectTemplateConfig projectTemplateConfig) {
        // Wraps the key as a message reference; for example, the text "welcome" becomes
        // "${i18n:welcome}".
        return createLabelComponent("${i18n:" + text + "}", guiOnly, bottomInset, projectTemplateConfig);
    }

    static FormComponentConfig createFormVariableLabelComponent(String text, boolean guiOnly, boolean bottomInset, ProjectTemplateConfig projectTemplateConfig) {
        // Wraps the name as a form variable reference; for example, "user" becomes "${form:user}".
        return createLabelComponent("${form:" + text + "}", guiOnly, bottomInset, projectTemplateConfig);
    }

    static FormComponentConfig createLabelComponent(String text, boolean guiOnly, boolean bottomInset, ProjectTemplateConfig projectTemplateConfig) {
        MultilineLabelComponent labelComponent = new MultilineLabelComponent();
        labelComponent.setLabelText(text);
        FormComponentConfig fcc = new FormComponentConfig(projectTemplateConfig, labelComponent);
        if (guiOnly) {
            // The component is hidden whenever the context reports console mode.
            fcc.setVisibilityScript("!context.isConsole()");
        }
        if (bottomInset) {
            // The bottom inset becomes 10 instead of the default 3.
            setBottomInset(fcc, 10);
        }
        return fcc;
    }

    static FormComponentConfig createExportedHeaderLabelComponent(ProjectTemplateConfig projectConfig, List<BeanConfig> configs) {
        MultilineLabelComponent labelComponent = findOrCreateFormComponent(configs, MultilineLabelComponent.class);
        // The label is hidden when its text is blank.
        labelComponent.setHideIfBlank(true);

        FormComponentConfig fcc = new FormComponentConfig(projectConfig, labelComponent);
        fcc.setVisibilityScript("!context.isConsole()");
        ExternalParametrization ep = fcc.updateSerializedElement();
        // Only the labelText property is exposed, under the name "Header".
        ep.setUseExternalParametrization(true);
        ep.setExternalParametrizationName("Header");
        ep.setExternalParametrizationMode(PropertyFilter.INCLUDE);
        ep.setPropertyNames(Collections.singletonList("labelText"));
        return fcc;
    }

    static BeanConfig createExportedHtmlDisplayComponent(ProjectTemplateConfig projectConfig, List<BeanConfig> configs) {
        HtmlDisplayFormComponent bean = findOrCreateFormComponent(configs, HtmlDisplayFormComponent.class);
        bean.setFillVertical(true);

        FormComponentConfig fcc = new FormComponentConfig(projectConfig, bean);
        ExternalParametrization ep = fcc.updateSerializedElement();
        ep.setUseExternalParametrization(true);
        ep.setExternalParametrizationMode(PropertyFilter.INCLUDE);
        ep.setExternalParametrizationName("HTML display");
        // Only these four properties are exposed, under the name "HTML display".
        ep.setPropertyNames(Arrays.asList("textSource", "displayedText", "displayedTextFile", "variableName"));
        return fcc;
    }

    static BeanConfig createWaitForEnterConsoleHandlerComponent(ProjectTemplateConfig projectConfig) {
        ConsoleHandlerFormComponent handler = new ConsoleHandlerFormComponent();
        // The script waits for the user to press Enter and then returns true.
        handler.setConsoleScript(new ScriptProperty("console.waitForEnter();\nreturn true;\n"));
        return new FormComponentConfig(projectConfig, handler);
    }
}
