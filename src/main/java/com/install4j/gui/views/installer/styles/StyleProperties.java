package com.install4j.gui.views.installer.styles;

import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.StyleConfig;
import com.install4j.gui.views.installer.editors.BeanPanel;

/**
 * Property sheet of a style in the styles step.
 */
public class StyleProperties extends BeanPanel<StyleConfig> {

    public StyleProperties(StylePanel stylePanel) {
        super(stylePanel);
    }

    @Override
    public BeanKind getConfigRoot() {
        return BeanKind.STYLE;
    }

    @Override
    protected StyleConfig createEditedBean(BeanConfig beanConfig) {
        return (StyleConfig)beanConfig;
    }

    /**
     * A style cannot be built on itself, so it is left out of the styles it can refer to.
     */
    @Override
    protected StyleConfig getDefaultStyleExclusion() {
        return getBean();
    }
}
