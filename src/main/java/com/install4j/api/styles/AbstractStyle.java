package com.install4j.api.styles;

/**
 * Base class of styles.
 */
public abstract class AbstractStyle implements Style {
}
