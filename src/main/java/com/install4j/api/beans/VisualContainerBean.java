package com.install4j.api.beans;

/**
 * A bean that holds form components, such as a screen or a style.
 */
public interface VisualContainerBean extends Bean {
}
