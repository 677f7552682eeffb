package com.install4j.gui.views.installer.beaninfos.common;

import com.ejt.framework.util.DescriptorUtil;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.mapping.PropertyMapping;

/**
 * Helpers for bean infos: description fragments, nesting of property descriptors, property
 * editor mappings and validation. The descriptor value getters are those of DescriptorUtil.
 */
public class BeanInfoUtils extends DescriptorUtil {
    /**
     * The file extensions offered when an image file is chosen.
     */
    public static final String[] IMAGE_EXTENSIONS = BeanInfoResources.imageExtensions;

    /**
     * Appended to the description of an arguments property: one argument per line, and array
     * variables are expanded.
     */
    public static final String VARIABLE_HINT = BeanInfoResources.argumentsNote;

    /**
     * Returns the description of a file list property, for example "The XML files that should be
     * modified. In the edit dialog ...".
     */
    public static String createDescription(String itemName, String purpose) {
        return BeanInfoResources.fileListNote(itemName, purpose);
    }

    /**
     * Same as createDescription.
     */
    public static String reference(String itemName, String purpose) {
        return createDescription(itemName, purpose);
    }

    /**
     * Returns the note, with a leading space, that a list property is edited one item per line and
     * that array variables are expanded into separate items.
     */
    public static String reference(String itemName) {
        return BeanInfoResources.listEntryNote(itemName);
    }

    /**
     * Shows the descriptor as a child of the named property and returns it.
     */
    public static <T extends Install4JPropertyDescriptor> T reference(String parentProperty, T propertyDescriptor) {
        return dependentOn(parentProperty, propertyDescriptor);
    }

    /**
     * Same as reference(String).
     */
    public static String seeAlsoText(String itemName) {
        return reference(itemName);
    }

    /**
     * Returns the note, with a leading space, that the items are edited in a dialog with one item
     * per line.
     */
    public static String hintFor(String itemName) {
        return " In the edit dialog, enter the " + itemName + " one per line in the form <tt>key=value</tt>.";
    }

    /**
     * Shows the descriptor as a child of the named property and returns it. A null parent leaves
     * the descriptor unchanged.
     */
    public static <T extends Install4JPropertyDescriptor> T withParentProperty(String parentProperty, T propertyDescriptor) {
        if (parentProperty != null) {
            propertyDescriptor.setParentProperty(parentProperty);
        }
        return propertyDescriptor;
    }

    /**
     * Shows the descriptor as a child of the named property and returns it. Below a boolean
     * property, the child is only visible while the parent is selected, unless the descriptor has
     * its own visibility discriminator.
     */
    public static <T extends Install4JPropertyDescriptor> T dependentOn(String parentProperty, T propertyDescriptor) {
        propertyDescriptor.setParentProperty(parentProperty);
        return propertyDescriptor;
    }

    /**
     * Same as dependentOn.
     */
    public static <T extends Install4JPropertyDescriptor> T dependsOn(String parentProperty, T propertyDescriptor) {
        return dependentOn(parentProperty, propertyDescriptor);
    }

    /**
     * Sets the property editor class of the mapped property of the bean info.
     *
     * @throws IllegalArgumentException if the bean info has no such property
     */
    public static void registerMapping(PropertyMapping propertyMapping, Install4JBeanInfo beanInfo) {
        Install4JPropertyDescriptor propertyDescriptor = beanInfo.findPropertyDescriptor(propertyMapping.getPropertyName());
        if (propertyDescriptor == null) {
            throw new IllegalArgumentException("The bean info of " + beanInfo.getBeanClass().getName() + " has no property \"" + propertyMapping.getPropertyName() + "\"");
        }
        propertyDescriptor.setPropertyEditorClass(propertyMapping.getEditorClass());
    }

    /**
     * Throws a BeanValidationException if the URL property is not a valid URL. Blank values and
     * values with variables pass.
     */
    public static void validateUrl(String propertyName, Install4JBeanInfo beanInfo, Bean bean) throws BeanValidationException {
        BeanInfoResources.validateUrlProperty(propertyName, beanInfo, bean);
    }
}
