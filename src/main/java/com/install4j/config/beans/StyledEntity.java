/*
 * Adds style support to a bean configuration: an elevation type, a style id that is written to
 * XML, a pending style name that is looked up to find the id, and a list of per-entity overrides.
 * resolveStyle turns the pending name into an id. It runs after bean-info defaults are applied and
 * when the root is set with writeConfig. Before Java serialization the name is refreshed from the
 * id. At build time buildOverrideMap goes through the style's entries and copies each style bean
 * that has a matching enabled override. It overwrites the properties chosen by the entry's filter
 * with the override bean's values and maps the original bean id to that copy.
 */
package com.install4j.config.beans;

import com.exe4j.BuildLog;
import com.exe4j.config.ArchiveSource;
import com.ejt.framework.util.BeanDescriptorUtil;
import com.ejt.framework.util.XMLEnum;
import com.install4j.api.beans.Bean;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.ProjectTemplateConfig;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

/**
 * Provides style support to actions and other beans.
 */
public abstract class StyledEntity<T extends Bean> extends BeanConfig<T> {

    /**
     * These keys serve both as XML element names in readFromElement/writeToElement and as
     * property-change names.
     */
    protected static final String ELEVATION_TYPE_KEY = "actionElevationType";
    private static final String STYLE_ID_KEY = "styleId";
    private static final String STYLE_NAME_KEY = "styleName";
    private static final String STYLE_OVERRIDES_KEY = "styleOverrides";
    public static final String EMPTY = "";

    /**
     * Set from defaultElevationType in init, then replaced by the XML value when one is present on
     * read.
     */
    private ElevationType elevationType;

    /**
     * The order matters, because findOverride returns the first override whose name matches.
     */
    private List<StyleOverride> overrides = new ArrayList<StyleOverride>();

    /**
     * An empty string means no style, and updateStyleName and buildOverrideMap then do no lookup.
     */
    private String styleId;

    /**
     * A style name that has not yet been turned into styleId; it is not written by writeToElement.
     */
    private String styleName;

    protected StyledEntity(ArchiveSource target, T bean, String title) {
        super(target, bean, title);
    }

    protected StyledEntity(ArchiveSource target, T bean, String title, String message) {
        super(target, bean, title, message);
    }

    protected StyledEntity(ArchiveSource target, String id) {
        super(target, id);
    }

    /**
     * Subclasses return true to have styleId and overrides written to XML; otherwise only the
     * elevation type is written.
     */
    public boolean supportsStyles() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        // Subclasses choose the starting value by overriding defaultElevationType, which is called
        // here during init.
        elevationType = defaultElevationType();
    }

    public ElevationType defaultElevationType() {
        return ElevationType.INHERIT;
    }

    public ElevationType getElevationType() {
        return elevationType;
    }

    public ElevationType getElevation() {
        return elevationType;
    }

    /**
     * Whether the entity overrides properties of its style.
     */
    public boolean isStyleOverridden() {
        return !overrides.isEmpty();
    }

    public void setElevationType(ElevationType elevationType) {
        // The event is fired before assignment, so it carries the old and the new value.
        firePropertyChange(ELEVATION_TYPE_KEY, this.elevationType, elevationType);
        this.elevationType = elevationType;
    }

    public StyleOverride findOverride(String overrideTitle) {
        // Compares each override's getName(false) with the title and returns the first match, or
        // null if none matches.
        return overrides.stream().filter(entry -> entry.getName(false).equals(overrideTitle)).findFirst().orElse(null);
    }

    public void addOverride(StyleOverride styleOverride) {
        overrides.add(styleOverride);
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        fireStringPropertyChange(STYLE_ID_KEY, this.styleId, styleId);
        this.styleId = styleId;
    }

    /**
     * Finds the style configuration with the given style name, sets the
     * <code>styleId</code> field and assigns properties overridden by the given style.
     * If there is no style configuration with the given style name, the style id is not
     * modified.
     *
     * @see #setStyleId( String )
     */
    public void resolveStyle() {
        // If no styles are defined at all, styleName is kept so a later call can retry. For
        // example, with styleName "Blue" and styles present but none named Blue, styleId stays
        // unchanged and styleName is still cleared.
        if (!styleName.isEmpty()) {
            InstallerGuiConfig installerGuiConfig = getRootConfig().getPathConfig();
            if (!installerGuiConfig.getStyles().isEmpty()) {
                StyleConfig styleConfig = installerGuiConfig.findStyleByName(styleName);
                if (styleConfig != null) {
                    styleId = styleConfig.getId();
                    applyStyle(styleConfig);
                }

                // Cleared once styles exist, whether or not a match was found, so later calls do
                // nothing until a new name is set.
                styleName = "";
            }
        }
    }

    /**
     * Links placeholder overrides to the beans of the given style that have a matching override title.
     *
     * @param style the style configuration whose beans are linked
     */
    public void applyStyle(StyleConfig style) {
        if (overrides == null) {
            return;
        }

        // Only overrides whose bean still has the placeholder id "#" are linked. Every style entry
        // whose parametrization name equals the override title passes its bean id to
        // setIdIfPlaceholder.
        for (StyleOverride styleOverride : overrides) {
            BeanConfig bean = styleOverride.getBeanConfig();
            if (bean != null && bean.getId().equals("#")) {
                String overrideTitle = styleOverride.getName(false);
                for (StyleEntry entry : style.getEntries()) {
                    if (entry.getExternalParametrization().getExternalParametrizationName().equals(overrideTitle)) {
                        bean.setIdIfPlaceholder(entry.getBeanConfig().getId());
                    }
                }
            }
        }
    }

    public void updateStyleName() {
        // If the id no longer matches a style, styleName is left as it was.
        if (!styleId.isEmpty()) {
            StyleConfig styleConfig = getRootConfig().getPathConfig().findStyleById(styleId);
            if (styleConfig != null) {
                styleName = styleConfig.getName(false);
            }
        }
    }

    @Override
    protected void readFromElement(Element element) {
        super.readFromElement(element);
        // The current value is passed as the default, so a missing element keeps the value set in
        // init.
        elevationType = readEnum(element, ELEVATION_TYPE_KEY, elevationType);
        styleId = readString(element, STYLE_ID_KEY, "");
        styleName = readString(element, STYLE_NAME_KEY, "");
        readOverrides(element);
    }

    private void readOverrides(Element element) {
        // Clearing first means a repeated read replaces the list instead of appending to it.
        overrides.clear();
        Element overridesElement = element.getChild(STYLE_OVERRIDES_KEY);
        if (overridesElement != null) {
            List<Element> children = overridesElement.getChildren("styleOverride");
            for (Element child : children) {
                // Each override is built against the current root config and filled from one
                // styleOverride child.
                StyleOverride styleOverride = new StyleOverride(getRootConfig());
                styleOverride.readElement(child);
                overrides.add(styleOverride);
            }
        }
    }

    @Override
    protected void writeToElement(Element element) {
        super.writeToElement(element);
        // The elevation type is always written; style data is written only when supportsStyles
        // returns true.
        writeEnum(element, ELEVATION_TYPE_KEY, (XMLEnum) elevationType);
        if (supportsStyles()) {
            writeString(element, STYLE_ID_KEY, styleId);
            writeOverrides(element);
        }
    }

    private void writeOverrides(Element element) {
        // The container element is added even when no override is enabled, so it can be empty.
        Element overridesElement = new Element(STYLE_OVERRIDES_KEY);
        for (StyleOverride styleOverride : overrides) {
            // Disabled overrides are not written, so they are absent after the XML is read back.
            if (styleOverride.isEnabled()) {
                styleOverride.writeElement(overridesElement);
            }
        }
        element.addContent(overridesElement);
    }

    @Override
    protected void customizeBeanInfo(BeanInfo beanInfo) {
        super.customizeBeanInfo(beanInfo);
        // The order matters: the subclass hook runs first, then applyBeanInfoDefaults resets the
        // style from the descriptor.
        onBeanInfo(beanInfo);
        applyBeanInfoDefaults(beanInfo);
    }

    protected void onBeanInfo(BeanInfo beanInfo) {
    }

    protected void applyBeanInfoDefaults(BeanInfo beanInfo) {
        // Resets the id and takes the pending name from the descriptor's "defaultStyleName"
        // attribute, which defaults to empty, then resolves it.
        styleId = EMPTY;
        styleName = BeanDescriptorUtil.getString(beanInfo.getBeanDescriptor(), "defaultStyleName", EMPTY);
        resolveStyle();
    }

    /**
     * Returns whether overrides are defined.
     *
     * @return true if overrides are defined
     */
    public boolean hasOverrides() {
        return overrides.size() > 0;
    }

    /**
     * Returns a mapping of all enabled overrides to their respective overriding beans.
     *
     * @param buildLog the log for adding warnings
     * @return map of enabled overrides
     */
    @SuppressWarnings({"MismatchedQueryAndUpdateOfCollection"})
    public Map<String, BeanConfig> buildOverrideMap(@Nullable BuildLog buildLog) {
        if (styleId.isEmpty()) {
            return Collections.emptyMap();
        }
        StyleConfig styleConfig = getRootConfig().getPathConfig().findStyleById(styleId);
        if (styleConfig == null) {
            return Collections.emptyMap();
        }
        List<StyleEntry> styleBeans = styleConfig.getEntries();
        Map<String, BeanConfig> result = new LinkedHashMap<>();
        // The titles seen so far: with two entries titled "Header", only the first is considered,
        // and the second logs a warning when buildLog is not null. Keys are the ids of the style's
        // own beans, kept in entry order.
        Set<String> titles = new HashSet<>();
        for (StyleEntry styleEntry : styleBeans) {
            ExternalParametrization param = styleEntry.getExternalParametrization();
            String title = param.getExternalParametrizationName();
            if (!titles.contains(title)) {
                titles.add(title);

                StyleOverride styleOverride = findOverride(title);
                // Entries without an enabled override of the same title are left out of the map.
                if (styleOverride != null && styleOverride.isEnabled()) {
                    BeanConfig originalBean = styleEntry.getBeanConfig();
                    result.put(originalBean.getId(), buildStyledBean(originalBean, styleOverride, param));
                }
            } else if (buildLog != null) {
                buildLog.log("[WARNING] The \"Override title\" property has been set to \"" + title + "\" more than once in the configured styles. Only the first occurrence will be used", false);
            }
        }

        return result;
    }

    private BeanConfig buildStyledBean(BeanConfig target, StyleOverride override, ExternalParametrization param) {
        Bean bean = copyStyledProperties(target, override, param);
        // The copy made by copyAsNew receives the bean with the merged properties.
        BeanConfig copy = target.copyAsNew();
        copy.setBean(bean);
        return copy;
    }

    private Bean copyStyledProperties(BeanConfig target, StyleOverride override, ExternalParametrization param) {
        // The bean to modify is decoded from the style bean's serialized XML rather than taken
        // from the style bean directly.
        Bean source = target.decodeBean(target.getSerializedXml());
        Bean overrideBean = override.getBeanConfig().getOrInstantiateBean();
        PropertyFilter propertyFilter = param.getExternalParametrizationMode();
        List<String> propertyNames = param.getPropertyNames();
        // The descriptors come from the override bean's info; the entry's filter decides, by
        // property name and the parametrization's list, which of them are copied.
        for (PropertyDescriptor propertyDescriptor : override.getBeanConfig().getBeanInfo().getPropertyDescriptors()) {
            if (propertyFilter.matches(propertyDescriptor.getName(), propertyNames)) {
                copyProperty(propertyDescriptor, overrideBean, source);
            }
        }
        return source;
    }

    private void copyProperty(PropertyDescriptor propertyDescriptor, Bean overrideBean, Bean copy) {
        try {
            // Reads the value through the getter on the override bean and sets it through the
            // setter on the copy. Any exception is printed and only that property is skipped, so
            // the loop in copyStyledProperties goes on.
            Object propertyValue = propertyDescriptor.getReadMethod().invoke(overrideBean);
            propertyDescriptor.getWriteMethod().invoke(copy, propertyValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Refreshes styleName from the id before default serialization, so the serialized form
        // carries the current style name.
        if (!styleId.isEmpty()) {
            updateStyleName();
        }
        out.defaultWriteObject();
    }

    @Override
    public void setRoot(ArchiveSource target, boolean writeConfig) {
        super.setRoot(target, writeConfig);
        // The style name is resolved only when writeConfig is true.
        if (writeConfig) {
            resolveStyle();
        }
    }
}
