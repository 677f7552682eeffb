package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Decides whether a child property is shown in the property sheet, based on the value of its
 * parent property.
 */
@FunctionalInterface
public interface VisibilityDiscriminator {

    /**
     * @param bean the edited bean, or null when only the values are examined
     * @param parentValue the current value of the parent property
     */
    boolean isVisible(Bean bean, Object parentValue);
}
