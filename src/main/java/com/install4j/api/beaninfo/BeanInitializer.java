package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Implemented by a bean info that sets up a newly created bean in the IDE. The bean info
 * registers itself in its bean descriptor under "beanInitializer".
 */
public interface BeanInitializer {

    void initializeBean(Bean bean);
}
