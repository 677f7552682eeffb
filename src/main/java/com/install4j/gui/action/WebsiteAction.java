/*
 * UrlAction for the given link, labelled and described as the install4j web site.
 */
package com.install4j.gui.action;

import com.ejt.framework.gui.UrlAction;

import java.net.URL;

public class WebsiteAction extends UrlAction {
    public WebsiteAction(final URL href) {
        super(href);
        this.putValue("Name", (Object) "install4j on the Web");
        // Neither smallIcon nor largeIcon is declared in this class, so both come from UrlAction.
        this.putValue("SmallIcon", (Object) smallIcon);
        this.putValue("largeIcon", (Object) largeIcon);
        this.putValue("ShortDescription", (Object) "Connects you to the install4j web site");
    }
}
