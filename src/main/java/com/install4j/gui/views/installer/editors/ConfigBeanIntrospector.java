/*
 * Builds grid properties for one configured bean. The introspector starts from the bean's class
 * and bean info, and each property it creates is a ConfigBeanProperty that links back here, so
 * that property can reach the configuration through getConfiguration.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.config.beans.BeanConfig;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.introspector.BeanProperty;

import java.beans.PropertyDescriptor;

public class ConfigBeanIntrospector extends BeanIntrospector {
    private BeanConfig configuration;

    public ConfigBeanIntrospector(BeanConfig configuration) {
        super(((Object) configuration.getOrInstantiateBean()).getClass(), configuration.getBeanInfo());
        this.configuration = configuration;
    }

    public BeanConfig getConfiguration() {
        return configuration;
    }

    protected BeanProperty createBeanProperty(PropertyDescriptor pd) {
        return new ConfigBeanProperty(pd, this);
    }

    protected BeanProperty createBeanProperty(String name, Class<?> cls) {
        return new ConfigBeanProperty(name, this, cls);
    }
}
