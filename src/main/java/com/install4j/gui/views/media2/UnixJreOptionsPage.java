/*
 * JRE options page for the Unix GUI installer: a JrePageBase that shows JreBundleNotice with the
 * given link.
 */
package com.install4j.gui.views.media2;

import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.mediawizard.media.JrePageBase;

public class UnixJreOptionsPage extends JrePageBase {
    public UnixJreOptionsPage(ComponentView componentView, String unixMacHref) {
        super(componentView, unixMacHref, new JreBundleNotice());
    }
}
