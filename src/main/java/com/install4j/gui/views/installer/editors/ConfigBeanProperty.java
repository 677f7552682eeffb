/*
 * A grid property that remembers the introspector that created it, so getConfiguration can reach
 * the edited bean config. When nested under a GroupingProperty, it reports its parent's level
 * instead of its own.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.grid.GroupingProperty;
import com.install4j.config.beans.BeanConfig;
import com.jidesoft.introspector.BeanProperty;

import java.beans.PropertyDescriptor;

public class ConfigBeanProperty extends BeanProperty {

    private final ConfigBeanIntrospector introspector;

    public ConfigBeanProperty(PropertyDescriptor propertyDescriptor, ConfigBeanIntrospector introspector) {
        super(propertyDescriptor);
        this.introspector = introspector;
    }

    public ConfigBeanProperty(String name, ConfigBeanIntrospector introspector, Class<?> valueType) {
        super(name, (Class) valueType);
        this.introspector = introspector;
    }

    public BeanConfig getConfiguration() {
        return introspector.getConfiguration();
    }

    @Override
    public int getLevel() {
        // A grouping row does not add depth: under a grouping parent at level 2, this property
        // also reports 2.
        if (getParent() instanceof GroupingProperty) {
            return getParent().getLevel();
        }

        return super.getLevel();
    }
}
