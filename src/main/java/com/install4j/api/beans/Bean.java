package com.install4j.api.beans;

import java.io.Serializable;

/**
 * Base interface of the beans that are configured in the IDE: screens, actions, form components,
 * styles and applications. Beans are saved to the project file with java.beans.XMLEncoder, so a
 * bean class needs a public no-argument constructor and getters and setters for its properties.
 */
public interface Bean extends Serializable {
}
