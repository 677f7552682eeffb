package com.install4j.config.beans;

/**
 * A bean of a style, a form component or a form component group, whose properties a screen that
 * uses the style may override. The external parametrization names the entry and selects the
 * properties that can be overridden.
 */
public interface StyleEntry {

    /**
     * The external parametrization of the entry, the live instance.
     */
    ExternalParametrization updateSerializedElement();

    /**
     * The bean config of the entry.
     */
    BeanConfig getBeanClassLoader();

    default BeanConfig getBeanConfig() {
        return getBeanClassLoader();
    }

    default ExternalParametrization getExternalParametrization() {
        return updateSerializedElement();
    }
}
