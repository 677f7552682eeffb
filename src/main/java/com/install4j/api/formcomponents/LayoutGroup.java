package com.install4j.api.formcomponents;

/**
 * A group of form components in a form, such as a vertical or horizontal layout group.
 */
public interface LayoutGroup {
}
