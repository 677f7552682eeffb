package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ConfigItem2;

import java.util.List;

import org.jdom2.Element;

/**
 * The properties that a screen or group overrides for one entry of its style. The override is
 * named after the external parametrization of the entry and holds a copy of the entry's bean with
 * the overridden values. The copy has the id of the entry, so the two can be matched again after
 * loading.
 */
public class StyleOverride extends ConfigItem2 {
    public static final String STYLE_OVERRIDE_TYPE = "styleOverride";

    private static final String ENABLED_KEY = "enabled";

    private boolean enabled = true;
    private BeanConfig beanConfig;

    public StyleOverride(ArchiveSource root) {
        super(root, STYLE_OVERRIDE_TYPE);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        fireBooleanChange(ENABLED_KEY, this.enabled, enabled);
        this.enabled = enabled;
    }

    /**
     * The bean with the overridden values, null until an entry has been set or read.
     */
    public BeanConfig getBeanConfig() {
        return beanConfig;
    }

    /**
     * Binds the override to the entry. Unless the override already holds a copy of that entry's
     * bean, it takes a new copy of it.
     */
    public void setStyleEntry(StyleEntry styleEntry) {
        BeanConfig entryConfig = styleEntry.getBeanConfig();
        if (beanConfig == null || !beanConfig.getId().equals(entryConfig.getId())) {
            BeanConfig copy = entryConfig.copyWithoutInstance();
            copy.setId(entryConfig.getId());
            beanConfig = copy;
            firePropertyChange("beanConfig", null, null);
        }
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        enabled = readBoolean(element, ENABLED_KEY, enabled);
        beanConfig = null;
        List<Element> children = element.getChildren();
        for (Element child : children) {
            BeanConfig config = FormComponentContainer.readFormComponentBean(child, getRoot());
            if (config != null) {
                beanConfig = config;
                break;
            }
        }
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeBoolean(element, ENABLED_KEY, enabled);
        if (beanConfig != null) {
            beanConfig.writeElement(element);
        }
    }
}
