package com.install4j.runtime.installer.config;

import java.util.List;

/**
 * A configured group of form components; its children are form component providers and
 * further groups.
 */
public interface GroupProvider {
    String getId();

    List<?> getBeanConfigs();
}
