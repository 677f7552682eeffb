package com.install4j.gui.views.mediawizard.media;

import com.install4j.gui.views.media.BundledJrePage;
import com.install4j.gui.views.media.BundledJreTexts;
import com.install4j.gui.views.media.ComponentView;

/**
 * JRE bundle page of an installer media file type with the texts of its platform.
 */
public abstract class JrePageBase extends BundledJrePage {

    protected JrePageBase(ComponentView componentView, String stepKey, BundledJreTexts texts) {
        super(componentView, stepKey, texts);
    }
}
