package com.ejt.framework.gui;

import java.net.URL;

/**
 * Opens a web page in the browser; subclasses set name, icons and description.
 */
public class OpenUrlAction extends UrlAction {

    public OpenUrlAction(URL url) {
        super(url);
    }
}
