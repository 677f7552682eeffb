/*
 * Base for group property panels. It reports the GROUP bean kind and offers the action elevation
 * property only when the owner panel is the screens and actions step.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.GroupConfig;
import com.install4j.gui.views.installer.application.ScreensAndActionsStep;

public abstract class GroupPropertiesBase<T extends GroupConfig> extends ConfigBeanProperties<T> {
    protected GroupPropertiesBase(BeanEditorPanel owner) {
        super(owner);
    }

    @Override
    public BeanKind getConfigRoot() {
        return BeanKind.GROUP;
    }

    @Override
    public void initBean(BeanConfig beanConfig) {
        // Adds nothing beyond the base class's initialisation.
        super.initBean(beanConfig);
    }

    @Override
    protected boolean shouldAddElevationProperty() {
        return getOwner() instanceof ScreensAndActionsStep;
    }
}
