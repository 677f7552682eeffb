package com.install4j.api.beaninfo;

import com.install4j.api.formcomponents.FormComponent;

import java.beans.BeanInfo;
import java.lang.reflect.InvocationTargetException;

/**
 * Base class of the bean infos of form components.
 */
public class FormComponentBeanInfo extends Install4JBeanInfo {

    private final BeanInfo superBeanInfo;

    /**
     * @param section the group in which the IDE lists the component, or null
     * @param sortKey the position of the component in its group, or null
     */
    public FormComponentBeanInfo(String beanName, String beanDescription, String section, Integer sortKey, Class<? extends FormComponent> beanClass) {
        this(beanName, beanDescription, section, false, sortKey, beanClass, null);
    }

    /**
     * @param superBeanInfoClass a BeanInfo class with a public no-argument constructor whose
     *                           properties the component shares, or null
     */
    public FormComponentBeanInfo(String beanName, String beanDescription, String section, Integer sortKey, Class<? extends FormComponent> beanClass, Class<?> superBeanInfoClass) {
        this(beanName, beanDescription, section, false, sortKey, beanClass, superBeanInfoClass);
    }

    /**
     * @param singleMandatory whether a form holds exactly one instance of the component
     */
    public FormComponentBeanInfo(String beanName, String beanDescription, String section, boolean singleMandatory, Integer sortKey, Class<? extends FormComponent> beanClass, Class<?> superBeanInfoClass) {
        super(beanName, beanDescription, section, !singleMandatory, false, sortKey, beanClass, null);
        getBeanDescriptor().setValue("singleMandatory", singleMandatory);
        superBeanInfo = superBeanInfoClass == null ? null : instantiate(superBeanInfoClass);
    }

    /**
     * Returns the bean info of the shared properties, if there is one.
     */
    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        return superBeanInfo == null ? null : new BeanInfo[]{superBeanInfo};
    }

    private static BeanInfo instantiate(Class<?> beanInfoClass) {
        try {
            return (BeanInfo)beanInfoClass.getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new IllegalArgumentException("Cannot instantiate the bean info " + beanInfoClass.getName(), e);
        }
    }
}
