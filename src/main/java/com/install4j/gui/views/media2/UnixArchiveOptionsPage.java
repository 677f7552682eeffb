/*
 * JRE bundling page for Unix archive media: a BundledJrePage that shows JreBundleNotice and passes
 * on the given link.
 */
package com.install4j.gui.views.media2;

import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.BundledJrePage;

public class UnixArchiveOptionsPage extends BundledJrePage {

    public UnixArchiveOptionsPage(ComponentView componentView, String unixMacHref) {
        super(componentView, unixMacHref, new JreBundleNotice());
    }

}
