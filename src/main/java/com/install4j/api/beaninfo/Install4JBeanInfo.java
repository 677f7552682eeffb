package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Base class of the bean infos of screens, actions, form components and styles. The bean
 * descriptor carries the settings that the IDE reads as named descriptor values. A bean info that
 * implements BeanValidator, BeanInitializer, ActionValidator, ActionListInitializer or
 * SequenceValidator is registered in its own bean descriptor under the matching key.
 */
public abstract class Install4JBeanInfo extends SimpleBeanInfo {

    private final Class beanClass;
    private final BeanDescriptor beanDescriptor;
    private final List<Install4JPropertyDescriptor> propertyDescriptors = new ArrayList<>();
    private Icon smallIcon;
    private Icon largeIcon;

    /**
     * @param category the group in which the IDE lists the bean, or null
     * @param multipleInstancesSupported whether the bean may be added more than once
     * @param installedFilesRequired whether the bean only works after the files are installed
     * @param sortKey the position of the bean in its group, or null for alphabetical order
     * @param customizerClass a java.beans.Customizer component shown as extra tabs, or null
     */
    protected Install4JBeanInfo(String displayName, String shortDescription, String category, boolean multipleInstancesSupported,
                                boolean installedFilesRequired, Integer sortKey, Class beanClass, Class customizerClass) {
        this.beanClass = beanClass;
        beanDescriptor = new BeanDescriptor(beanClass, customizerClass);
        beanDescriptor.setDisplayName(displayName);
        beanDescriptor.setShortDescription(shortDescription);
        if (category != null) {
            beanDescriptor.setValue("beanCategory", category);
        }
        beanDescriptor.setValue("multipleInstancesSupported", multipleInstancesSupported);
        beanDescriptor.setValue("installedFilesRequired", installedFilesRequired);
        if (sortKey != null) {
            beanDescriptor.setValue("sortKey", sortKey);
        }
        registerCallback(BeanValidator.class, "beanValidator");
        registerCallback(BeanInitializer.class, "beanInitializer");
        registerCallback(ActionValidator.class, "actionValidator");
        registerCallback(ActionListInitializer.class, "actionListInitializer");
        registerCallback(SequenceValidator.class, "sequenceValidator");
    }

    private void registerCallback(Class<?> callbackType, String key) {
        if (callbackType.isInstance(this)) {
            beanDescriptor.setValue(key, this);
        }
    }

    /**
     * Returns the described bean class.
     */
    public Class getBeanClass() {
        return beanClass;
    }

    /**
     * Returns the bean descriptor. The icons set with setIcons, or returned by overrides of
     * getSmallIcon and getLargeIcon, are stored as "icon16x16" and "icon24x24".
     */
    @Override
    public BeanDescriptor getBeanDescriptor() {
        Icon small = getSmallIcon();
        if (small != null) {
            beanDescriptor.setValue("icon16x16", small);
        }
        Icon large = getLargeIcon();
        if (large != null) {
            beanDescriptor.setValue("icon24x24", large);
        }
        return beanDescriptor;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return propertyDescriptors.toArray(new PropertyDescriptor[0]);
    }

    /**
     * Adds a property to the property sheet. A descriptor without a sort key is ordered by the
     * sequence of additions; a descriptor with the name of an earlier one replaces it.
     */
    public void addPropertyDescriptor(Install4JPropertyDescriptor propertyDescriptor) {
        if (propertyDescriptor.getValue("sortKey") == null) {
            propertyDescriptor.setValue("sortKey", propertyDescriptors.size());
        }
        for (int i = 0; i < propertyDescriptors.size(); i++) {
            if (propertyDescriptors.get(i).getName().equals(propertyDescriptor.getName())) {
                propertyDescriptors.set(i, propertyDescriptor);
                return;
            }
        }
        propertyDescriptors.add(propertyDescriptor);
    }

    /**
     * Returns the descriptor of the named property, or null if this bean info has none.
     */
    public Install4JPropertyDescriptor findPropertyDescriptor(String propertyName) {
        for (Install4JPropertyDescriptor propertyDescriptor : propertyDescriptors) {
            if (propertyDescriptor.getName().equals(propertyName)) {
                return propertyDescriptor;
            }
        }
        return null;
    }

    /**
     * Returns the current value of the named property of the bean.
     */
    public Object getPropertyValue(String propertyName, Bean bean) {
        return getPropertyValue(findDescriptor(propertyName), bean);
    }

    /**
     * Returns the current value of the described property of the bean.
     */
    public Object getPropertyValue(PropertyDescriptor propertyDescriptor, Bean bean) {
        Method readMethod = propertyDescriptor.getReadMethod();
        if (readMethod == null) {
            throw new IllegalArgumentException("The property \"" + propertyDescriptor.getName() + "\" cannot be read");
        }
        try {
            return readMethod.invoke(bean);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Reading the property \"" + propertyDescriptor.getName() + "\" failed", e);
        }
    }

    /**
     * Returns whether the property has no value: null, blank text, a file with a blank path, an
     * empty array, collection or map, a localized file without files, or an empty script.
     */
    public boolean isEmpty(String propertyName, Bean bean) {
        Object value = getPropertyValue(propertyName, bean);
        if (value == null) {
            return true;
        } else if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        } else if (value instanceof File) {
            return ((File)value).getPath().trim().isEmpty();
        } else if (value instanceof LocalizedExternalFile) {
            LocalizedExternalFile file = (LocalizedExternalFile)value;
            return file.getDefaultFile() == null && file.getLanguageIdToExternalFile().isEmpty();
        } else if (value instanceof ScriptProperty) {
            String script = ((ScriptProperty)value).getValue();
            return script == null || script.trim().isEmpty();
        } else if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        } else if (value instanceof Collection) {
            return ((Collection)value).isEmpty();
        } else if (value instanceof Map) {
            return ((Map)value).isEmpty();
        }
        return false;
    }

    /**
     * Throws a BeanValidationException for the property if it has no value, see isEmpty.
     */
    public void checkNotEmpty(String propertyName, Bean bean) throws BeanValidationException {
        if (isEmpty(propertyName, bean)) {
            throw new BeanValidationException("Please enter a value for \"" + findDescriptor(propertyName).getDisplayName() + "\".", propertyName);
        }
    }

    /**
     * Sets the 16x16 icon and the 24x24 icon that the IDE shows for the bean.
     */
    public void setIcons(Icon smallIcon, Icon largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }

    /**
     * Returns the 16x16 icon, or null for the default icon of the bean kind.
     */
    protected Icon getSmallIcon() {
        return smallIcon;
    }

    /**
     * Returns the 24x24 icon, or null for the default icon of the bean kind.
     */
    protected Icon getLargeIcon() {
        return largeIcon;
    }

    /**
     * Sets the mappers that give display names and icons to the values of property types.
     */
    public void setEnumerationMappers(EnumerationMapper[] enumerationMappers) {
        beanDescriptor.setValue("enumerationMapper", enumerationMappers);
    }

    /**
     * Sets the converters that show and edit values of property types as text.
     */
    public void setPropertyConverters(PropertyConverter[] propertyConverters) {
        beanDescriptor.setValue("propertyConverters", propertyConverters);
    }

    /**
     * Sets whether the tabs of the customizer come before or after the properties tab.
     */
    public void setCustomizerPlacement(CustomizerPlacement customizerPlacement) {
        beanDescriptor.setValue("customizerPlacement", customizerPlacement);
    }

    /**
     * Sets the condition expression that a newly added bean starts with.
     */
    public void setDefaultConditionExpression(String defaultConditionExpression) {
        beanDescriptor.setValue("defaultConditionExpression", defaultConditionExpression);
    }

    /**
     * Sets whether a newly added bean is a rollback barrier.
     */
    public void setDefaultRollbackBarrier(boolean defaultRollbackBarrier) {
        beanDescriptor.setValue("defaultRollbackBarrier", defaultRollbackBarrier);
    }

    private PropertyDescriptor findDescriptor(String propertyName) {
        PropertyDescriptor propertyDescriptor = findPropertyDescriptor(propertyName);
        if (propertyDescriptor == null) {
            BeanInfo[] additionalBeanInfos = getAdditionalBeanInfo();
            if (additionalBeanInfos != null) {
                for (BeanInfo additionalBeanInfo : additionalBeanInfos) {
                    for (PropertyDescriptor candidate : additionalBeanInfo.getPropertyDescriptors()) {
                        if (candidate.getName().equals(propertyName)) {
                            return candidate;
                        }
                    }
                }
            }
            throw new IllegalArgumentException("The bean info of " + beanClass.getName() + " has no property \"" + propertyName + "\"");
        }
        return propertyDescriptor;
    }
}
