/*
 * Base for the Unix archive and scripted package media types. Its JRE page is a
 * UnixArchiveOptionsPage built with the link the subclass returns from getJreBundleHref.
 */
package com.install4j.gui.views.media2;

import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.mediawizard.MediaTypePage;
import com.install4j.gui.views.media.BundledJrePage;

public abstract class BasicMediaType extends MediaTypePage {
    protected BasicMediaType(String name) {
        super(name);
    }

    @Override
    protected BundledJrePage createJrePage(ComponentView componentView) {
        return new UnixArchiveOptionsPage(componentView, getJreBundleHref());
    }
}
