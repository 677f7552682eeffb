package com.install4j.gui.views.installer.editors;

import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanKind;

/**
 * Identifies a cached bean selection panel by the application type and the kind of bean it
 * offers.
 */
public record PanelKey(ApplicationType applicationType, BeanKind beanKind) {
}
