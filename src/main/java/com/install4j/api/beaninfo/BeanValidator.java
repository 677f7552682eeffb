package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Implemented by a bean info that checks the configuration of its beans in the IDE. The bean info
 * registers itself in its bean descriptor under "beanValidator".
 */
public interface BeanValidator {

    /**
     * Throws a BeanValidationException if the bean is not configured correctly.
     */
    void validateBean(Bean bean) throws BeanValidationException;
}
