package com.install4j.gui.views.media.common;

import com.install4j.gui.views.media.BundledJrePage;
import com.install4j.gui.views.media.ComponentView;

/**
 * JRE bundle page that offers the JRE bundles of one platform.
 */
public class PlatformStepBase extends BundledJrePage {

    public PlatformStepBase(ComponentView view, String platformId, JreOptionsBase options) {
        super(view, platformId, options);
    }
}
