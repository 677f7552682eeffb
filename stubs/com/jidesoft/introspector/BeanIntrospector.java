// Stands in for BeanIntrospector of JIDE's commercial introspector (com.jidesoft.introspector),
// which jide-oss does not contain.
package com.jidesoft.introspector;

import com.jidesoft.grid.Property;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the bean properties of a class into property table rows.
 */
public class BeanIntrospector {
    private final Class<?> type;
    private final PropertyDescriptor[] descriptors;

    /**
     * Uses the descriptors of the bean info; a null bean info means the class's own.
     */
    public BeanIntrospector(Class<?> type, BeanInfo beanInfo) {
        this.type = type;
        try {
            this.descriptors = (beanInfo != null ? beanInfo : Introspector.getBeanInfo(type)).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Returns one property per readable, non-hidden descriptor other than "class", in descriptor
     * order, each bound to the bean.
     */
    public List<Property> createPropertyList(Object bean) {
        List<Property> properties = new ArrayList<>();
        for (PropertyDescriptor pd : descriptors) {
            if (pd.isHidden() || pd.getReadMethod() == null || pd.getPropertyType() == null || pd.getName().equals("class")) {
                continue;
            }
            BeanProperty property = createBeanProperty(pd);
            property.setInstance(bean);
            properties.add(property);
        }
        return properties;
    }

    protected BeanProperty createBeanProperty(PropertyDescriptor pd) {
        return new BeanProperty(pd);
    }
}
