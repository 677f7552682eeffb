/*
 * Configures a group of form components and adds an ExternalParametrization, which is validated,
 * read and written after the base group data. Listeners are kept in a local list as well as on the
 * parametrization, so when setGroup replaces the parametrization for a new bean, the same
 * listeners are registered on the new one. GroupConfig turns nested "group" elements into
 * FormComponentGroupConfig instances through newGroupConfig.
 */
package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.runtime.beans.groups.FormComponentGroup;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class FormComponentGroupConfig extends GroupConfig<FormComponentGroup> implements StyleEntry {
    private ExternalParametrization properties;
    /**
     * Stays null until the first listener is added.
     */
    private List<PropertyChangeListener> listeners;

    public FormComponentGroupConfig(ArchiveSource root, FormComponentGroup bean) {
        super(root, bean);
    }

    public FormComponentGroupConfig(ArchiveSource root) {
        super(root);
        properties = new ExternalParametrization(getRoot());
    }

    protected void setGroup(FormComponentGroup group) {
        super.setBean(group);
        properties = new ExternalParametrization(getRoot());
        // Re-registers each remembered listener on the new parametrization so that a bean change
        // does not drop them.
        if (listeners != null) {
            for (PropertyChangeListener l : listeners) {
                properties.addPropertyChangeListener(l);
            }
        }
    }

    protected FormComponentGroupConfig newGroupConfig() {
        return new FormComponentGroupConfig(getRoot());
    }

    protected FormComponentGroup toGroup(Object bean) {
        return (FormComponentGroup) bean;
    }

    @Override
    public ExternalParametrization updateSerializedElement() {
        return properties;
    }

    @Override
    public BeanConfig getBeanClassLoader() {
        return this;
    }

    @Override
    public void validate() throws BeanValidationException {
        super.validate();
        properties.validate();
    }

    @Override
    public void readFromElement(Element source) {
        super.readFromElement(source);
        properties.readFromElement(source);
    }

    @Override
    protected void writeToElement(Element target) {
        super.writeToElement(target);
        properties.writeToElement(target);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        super.addPropertyChangeListener(l);
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(l);
        properties.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        super.removePropertyChangeListener(l);
        if (listeners != null) {
            // List.remove takes out only the first occurrence, so a listener that was added twice
            // remains once.
            listeners.remove(l);
        }
        properties.removePropertyChangeListener(l);
    }

    @Override
    protected GroupConfig initializeBean() {
        // GroupConfig calls this for each nested "group" element, so nested groups get this same
        // config type.
        return newGroupConfig();
    }

    @Override
    protected FormComponentGroup createBean(Object parentBean) {
        // The parent bean is cast to the group type; any other object fails with a
        // ClassCastException.
        return toGroup(parentBean);
    }

    @Override
    public void setBean(FormComponentGroup bean) {
        setGroup(bean);
    }
}
