package com.install4j.gui.views.media.common;

import com.install4j.gui.views.media.DefaultBundledJreTexts;

/**
 * Texts of the JRE bundle page of one platform.
 */
public abstract class JreOptionsBase extends DefaultBundledJreTexts {

    @Override
    public abstract String getDescription();
}
