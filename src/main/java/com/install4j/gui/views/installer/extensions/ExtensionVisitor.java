package com.install4j.gui.views.installer.extensions;

import java.util.Map;
import java.util.jar.Attributes;

/**
 * Receives one extension manifest entry together with its bean class.
 */
public interface ExtensionVisitor {
    /**
     * @return true if visit succeeded, false if visit failed
     */
    boolean accept(Map.Entry<String, Attributes> entry, Class beanClass);

}
